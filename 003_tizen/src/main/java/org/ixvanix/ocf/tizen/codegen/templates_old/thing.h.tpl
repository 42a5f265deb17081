${filecomment!}
#ifndef __THING_H__
#define __THING_H__

#include <stdbool.h>
#include <st_things.h>

/* thing.c */
bool thing_start(void);
void thing_stop(void);

/* common_handlers.c */
bool handle_reset_confirm(void);
void handle_reset_result(bool result);
bool handle_user_confirm(void);
void handle_status_change(st_things_status_e status);
<#list data.resourceDatas as r>
<#if r.needHandlers()>

/* ${r.resourceHandlerFilename} */
<#if r.hasReadableProps()>
bool handle_get_${r.uniqueName}(st_things_get_request_message_s *req_msg, st_things_representation_s *resp_rep);
</#if>
<#if r.hasWritableProps()>
bool handle_set_${r.uniqueName}(st_things_set_request_message_s *req_msg, st_things_representation_s *resp_rep);
</#if>
</#if>
</#list>

#endif /* __THING_H__ */
