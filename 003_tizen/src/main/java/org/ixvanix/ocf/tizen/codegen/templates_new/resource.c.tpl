<#-- put: writes the stored value of property p into resp_rep -->
<#macro put p>
<#local v = "g_" + p.uniqueName>
<#local k = p.globalConstVar>
<#switch p.type?string>
<#case "BOOLEAN">
	resp_rep->set_bool_value(resp_rep, ${k}, ${v});
<#break>
<#case "INTEGER">
	resp_rep->set_int_value(resp_rep, ${k}, ${v});
<#break>
<#case "DOUBLE">
	resp_rep->set_double_value(resp_rep, ${k}, ${v});
<#break>
<#case "STRING">
	resp_rep->set_str_value(resp_rep, ${k}, ${v} ? ${v} : "");
<#break>
<#case "OBJECT">
	if (${v})
		resp_rep->set_object_value(resp_rep, ${k}, ${v});
<#break>
<#case "BYTES">
	resp_rep->set_byte_value(resp_rep, ${k}, ${v}, ${v}_size);
<#break>
<#case "INTEGER_ARRAY">
	resp_rep->set_int_array_value(resp_rep, ${k}, ${v}, ${v}_size);
<#break>
<#case "DOUBLE_ARRAY">
	resp_rep->set_double_array_value(resp_rep, ${k}, ${v}, ${v}_size);
<#break>
<#case "STRING_ARRAY">
	resp_rep->set_str_array_value(resp_rep, ${k}, (const char **)${v}, ${v}_size);
<#break>
<#case "OBJECT_ARRAY">
	resp_rep->set_object_array_value(resp_rep, ${k}, (const st_things_representation_s **)${v}, ${v}_size);
</#switch>
</#macro>
<#-- take: stores the value of property p that the request carries, freeing the one it replaces -->
<#macro take p>
<#local v = "g_" + p.uniqueName>
<#local k = p.globalConstVar>
<#switch p.type?string>
<#case "BOOLEAN">
	rep->get_bool_value(rep, ${k}, &${v});
<#break>
<#case "INTEGER">
	rep->get_int_value(rep, ${k}, &${v});
<#break>
<#case "DOUBLE">
	rep->get_double_value(rep, ${k}, &${v});
<#break>
<#case "STRING">
	{
		char *value = NULL;
		if (rep->get_str_value(rep, ${k}, &value)) {
			free(${v});
			${v} = value;
		}
	}
<#break>
<#case "OBJECT">
	{
		st_things_representation_s *value = NULL;
		if (rep->get_object_value(rep, ${k}, &value)) {
			if (${v})
				st_things_destroy_representation_inst(${v});
			${v} = value;
		}
	}
<#break>
<#case "BYTES">
	{
		uint8_t *value = NULL;
		size_t size = 0;
		if (rep->get_byte_value(rep, ${k}, &value, &size)) {
			free(${v});
			${v} = value;
			${v}_size = size;
		}
	}
<#break>
<#case "INTEGER_ARRAY">
	{
		int64_t *value = NULL;
		size_t size = 0;
		if (rep->get_int_array_value(rep, ${k}, &value, &size)) {
			free(${v});
			${v} = value;
			${v}_size = size;
		}
	}
<#break>
<#case "DOUBLE_ARRAY">
	{
		double *value = NULL;
		size_t size = 0;
		if (rep->get_double_array_value(rep, ${k}, &value, &size)) {
			free(${v});
			${v} = value;
			${v}_size = size;
		}
	}
<#break>
<#case "STRING_ARRAY">
	{
		char **value = NULL;
		size_t size = 0;
		if (rep->get_str_array_value(rep, ${k}, &value, &size)) {
			for (size_t i = 0; i < ${v}_size; i++)
				free(${v}[i]);
			free(${v});
			${v} = value;
			${v}_size = size;
		}
	}
<#break>
<#case "OBJECT_ARRAY">
	{
		st_things_representation_s **value = NULL;
		size_t size = 0;
		if (rep->get_object_array_value(rep, ${k}, &value, &size)) {
			for (size_t i = 0; i < ${v}_size; i++)
				st_things_destroy_representation_inst(${v}[i]);
			free(${v});
			${v} = value;
			${v}_size = size;
		}
	}
</#switch>
</#macro>
<#assign r = data>
${filecomment!}
#include <stdint.h>
#include <stdlib.h>
#include "thing_resource_user.h"
#include "log.h"

/*
 * ${r.uri}
<#list r.descLines! as line>
<#if line?has_content>
 * ${line}
</#if>
</#list>
 */
#define ${r.globalConstVar} "${r.uri}"
<#list r.propertyDatas as p>

<#list p.descLines! as line>
<#if line?has_content>
/* ${line} */
</#if>
</#list>
#define ${p.globalConstVar} "${p.key}"
<#if p.readable || p.writable>
<#switch p.type?string>
<#case "BOOLEAN">
static bool g_${p.uniqueName};
<#break>
<#case "INTEGER">
static int64_t g_${p.uniqueName};
<#break>
<#case "DOUBLE">
static double g_${p.uniqueName};
<#break>
<#case "STRING">
static char *g_${p.uniqueName};
<#break>
<#case "OBJECT">
static st_things_representation_s *g_${p.uniqueName};
<#break>
<#case "BYTES">
static uint8_t *g_${p.uniqueName};
<#break>
<#case "INTEGER_ARRAY">
static int64_t *g_${p.uniqueName};
<#break>
<#case "DOUBLE_ARRAY">
static double *g_${p.uniqueName};
<#break>
<#case "STRING_ARRAY">
static char **g_${p.uniqueName};
<#break>
<#case "OBJECT_ARRAY">
static st_things_representation_s **g_${p.uniqueName};
</#switch>
<#if p.type?string == "BYTES" || p.type?string?ends_with("_ARRAY")>
static size_t g_${p.uniqueName}_size;
</#if>
</#if>
</#list>
<#if r.hasReadableProps()>

bool handle_get_${r.uniqueName}(st_things_get_request_message_s *req_msg, st_things_representation_s *resp_rep)
{
	DBG("get %s", ${r.globalConstVar});
<#list r.propertyDatas as p>
<#if p.readable>
<@put p/>
</#if>
</#list>
	return true;
}
</#if>
<#if r.hasWritableProps()>

bool handle_set_${r.uniqueName}(st_things_set_request_message_s *req_msg, st_things_representation_s *resp_rep)
{
	st_things_representation_s *rep = req_msg->rep;

	DBG("set %s", ${r.globalConstVar});
<#list r.propertyDatas as p>
<#if p.writable>
<@take p/>
<@put p/>
</#if>
</#list>
	st_things_notify_observers(${r.globalConstVar});
	return true;
}
</#if>
