${filecomment!}
#ifndef __THING_MASTER_USER_H__
#define __THING_MASTER_USER_H__

#include <stdbool.h>

/* thing_master_user.c */
bool thing_master_start(void);
void thing_master_stop(void);

#endif /* __THING_MASTER_USER_H__ */
