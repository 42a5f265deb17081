${filecomment!}
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <app_common.h>
#include "thing.h"
#include "log.h"

#define JSON_FILE "${data.jsonFilename}"

static bool handle_get_request(st_things_get_request_message_s *req_msg, st_things_representation_s *resp_rep)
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

static bool handle_set_request(st_things_set_request_message_s *req_msg, st_things_representation_s *resp_rep)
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

bool thing_start(void)
{
	char json_path[1024];
	char *res_path = app_get_resource_path();
	bool easysetup_complete = false;

	snprintf(json_path, sizeof(json_path), "%s%s", res_path ? res_path : "", JSON_FILE);
	free(res_path);

	if (st_things_initialize(json_path, &easysetup_complete) != ST_THINGS_ERROR_NONE) {
		ERR("initialize with %s failed", json_path);
		return false;
	}
	st_things_register_request_cb(handle_get_request, handle_set_request);
	st_things_register_reset_cb(handle_reset_confirm, handle_reset_result);
	st_things_register_user_confirm_cb(handle_user_confirm);
	st_things_register_things_status_change_cb(handle_status_change);

	if (st_things_start() != ST_THINGS_ERROR_NONE) {
		ERR("start failed");
		st_things_deinitialize();
		return false;
	}
	INFO("thing started, easy setup %s", easysetup_complete ? "complete" : "pending");
	return true;
}

void thing_stop(void)
{
	st_things_stop();
	st_things_deinitialize();
}
