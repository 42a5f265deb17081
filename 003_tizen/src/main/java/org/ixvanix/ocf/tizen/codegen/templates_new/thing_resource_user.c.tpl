${filecomment!}
#include <string.h>
#include "thing_resource_user.h"
#include "log.h"

bool handle_get_request(st_things_get_request_message_s *req_msg, st_things_representation_s *resp_rep)
{
<#list data.resourceDatas as r>
<#if r.hasReadableProps()>
	if (strcmp(req_msg->resource_uri, "${r.uri}") == 0)
		return handle_get_${r.uniqueName}(req_msg, resp_rep);
</#if>
</#list>
	ERR("no get handler for %s", req_msg->resource_uri);
	return false;
}

bool handle_set_request(st_things_set_request_message_s *req_msg, st_things_representation_s *resp_rep)
{
<#list data.resourceDatas as r>
<#if r.hasWritableProps()>
	if (strcmp(req_msg->resource_uri, "${r.uri}") == 0)
		return handle_set_${r.uniqueName}(req_msg, resp_rep);
</#if>
</#list>
	ERR("no set handler for %s", req_msg->resource_uri);
	return false;
}
