${filecomment!}
#ifndef __LOG_H__
#define __LOG_H__

#include <dlog.h>

#ifdef LOG_TAG
#undef LOG_TAG
#endif
#define LOG_TAG "THING"

#define DBG(fmt, ...) dlog_print(DLOG_DEBUG, LOG_TAG, "%s(%d) " fmt, __func__, __LINE__, ##__VA_ARGS__)
#define INFO(fmt, ...) dlog_print(DLOG_INFO, LOG_TAG, "%s(%d) " fmt, __func__, __LINE__, ##__VA_ARGS__)
#define ERR(fmt, ...) dlog_print(DLOG_ERROR, LOG_TAG, "%s(%d) " fmt, __func__, __LINE__, ##__VA_ARGS__)

#endif /* __LOG_H__ */
