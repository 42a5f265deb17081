${filecomment!}
#include <stdio.h>
#include <stdlib.h>
#include <app_common.h>
#include <st_things.h>
#include "thing_master_user.h"
#include "thing_resource_user.h"
#include "log.h"

#define JSON_FILE "${data.jsonFilename}"

static bool handle_reset_confirm(void)
{
	INFO("reset requested");
	return true;
}

static void handle_reset_result(bool result)
{
	INFO("reset %s", result ? "done" : "failed");
}

static bool handle_user_confirm(void)
{
	INFO("ownership transfer confirmed");
	return true;
}

static void handle_status_change(st_things_status_e status)
{
	INFO("status %d", status);
}

bool thing_master_start(void)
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

void thing_master_stop(void)
{
	st_things_stop();
	st_things_deinitialize();
}
