${filecomment!}
#ifndef __THING_RESOURCE_USER_H__
#define __THING_RESOURCE_USER_H__

#include <stdbool.h>
#include <st_things.h>

/* thing_resource_user.c */
bool handle_get_request(st_things_get_request_message_s *req_msg, st_things_representation_s *resp_rep);
bool handle_set_request(st_things_set_request_message_s *req_msg, st_things_representation_s *resp_rep);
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

#endif /* __THING_RESOURCE_USER_H__ */
