${filecomment!}
#include <stddef.h>
#include <service_app.h>
#include "thing.h"
#include "log.h"

static bool app_create(void *user_data)
{
	INFO("app create");
	return thing_start();
}

static void app_terminate(void *user_data)
{
	INFO("app terminate");
	thing_stop();
}

static void app_control(app_control_h app_control, void *user_data)
{
}

int main(int argc, char *argv[])
{
	service_app_lifecycle_callback_s callback = {0, };

	callback.create = app_create;
	callback.terminate = app_terminate;
	callback.app_control = app_control;

	return service_app_main(argc, argv, &callback, NULL);
}
