${filecomment!}
#include "thing.h"
#include "log.h"

bool handle_reset_confirm(void)
{
	INFO("reset requested");
	return true;
}

void handle_reset_result(bool result)
{
	INFO("reset %s", result ? "done" : "failed");
}

bool handle_user_confirm(void)
{
	INFO("ownership transfer confirmed");
	return true;
}

void handle_status_change(st_things_status_e status)
{
	INFO("status %d", status);
}
