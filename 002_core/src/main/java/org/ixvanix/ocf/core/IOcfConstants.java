/*
 * Shared constants for the OCF tooling: extension-point ids, folder and file names for bundled and
 * user data, bit flags for resource policies and property access, OCF interface names, property
 * data types and file extensions. Folder paths are built from FOLDER_RESOURCES_ROOT joined by '/',
 * and ModelManager resolves them as bundle resources.
 */
package org.ixvanix.ocf.core;

public interface IOcfConstants {
	
	String EXTENSION_POINT_ID_CODE_GENERATOR = "org.ixvanix.ocf.core.codeGenerator";
	
	String EXTENSION_POINT_ID_EXT_DEVICE_MODEL = "org.ixvanix.ocf.core.extDeviceModel";
	
	String EXTENSION_POINT_PROPERTY_NAME_CLASS = "class";
	
	String FOLDER_OCFDATA_ROOT = "smartthings";
	
	String FOLDER_OCFDATA_DEVICEMODEL = "devicemodel";
	
	String FOLDER_OCFDATA_CUSTOM = "custom";
	
	String FOLDER_RESOURCES_ROOT = "resources";
	
	/**
	 * Evaluates to "resources/devicemodel"; the custom variant below gives "resources/custom".
	 */
	String FOLDER_DEVICE_MODEL = FOLDER_RESOURCES_ROOT + "/" + FOLDER_OCFDATA_DEVICEMODEL;
	
	String FOLDER_CUSTOM_DEVICE_MODEL = FOLDER_RESOURCES_ROOT + "/" + FOLDER_OCFDATA_CUSTOM;
	
	String FOLDER_DEVICE_REF = FOLDER_RESOURCES_ROOT + "/ref/device";
	
	String FOLDER_RESOURCE_REF = FOLDER_RESOURCES_ROOT + "/ref/resource";
	
	String FILE_DEFAULT_DEVICE_MODEL = "default_device_model.json";
	
	/**
	 * Each policy is its own bit so policies can be OR-ed together and tested with AND: VISIBLE =
	 * 1 | 2 = 3, and SECURE = 4 does not overlap either of them.
	 */
	int RESOURCE_POLICY_DISCOVERABLE	= 1 << 0;
	int RESOURCE_POLICY_OBSERVABLE		= 1 << 1;
	int RESOURCE_POLICY_VISIBLE			= RESOURCE_POLICY_DISCOVERABLE | RESOURCE_POLICY_OBSERVABLE;
	int RESOURCE_POLICY_SECURE			= 1 << 2;
	
	/**
	 * Access bits combine the same way: BOTH = 0x1 | 0x2 = 0x3, so a read-only check is (rw &
	 * PROPERTY_RW_READ) != 0.
	 */
	int PROPERTY_RW_READ  = 0x1;
	int PROPERTY_RW_WRITE = 0x2;
	int PROPERTY_RW_BOTH  = PROPERTY_RW_READ | PROPERTY_RW_WRITE;
	
	/**
	 * Plain ordinal codes, not bits, so they must not be OR-ed.
	 */
	int RESTRICTION_TYPE_RANGE = 0;
	int RESTRICTION_TYPE_ENUM  = 1;
	
	String RESOURCE_INTERFACE_BASELINE   = "oic.if.baseline";
	String RESOURCE_INTERFACE_READ_ONLY  = "oic.if.r";
	String RESOURCE_INTERFACE_READ_WRITE = "oic.if.rw";
	String RESOURCE_INTERFACE_ACTUATOR   = "oic.if.a";
	String RESOURCE_INTERFACE_SENSOR     = "oic.if.s";
	String RESOURCE_INTERFACE_LINKS_LIST = "oic.if.ll";
	String RESOURCE_INTERFACE_BATCH      = "oic.if.b";

	enum PROPERTY_DATA_TYPE {
		BOOLEAN, INTEGER, DOUBLE, STRING, OBJECT, BYTES,
		INTEGER_ARRAY, DOUBLE_ARRAY, STRING_ARRAY, OBJECT_ARRAY
	}
	
	/**
	 * ModelManager filters listings with the dotted forms through endsWith and strips ".raml" from
	 * file names to form map keys.
	 */
	String FILE_EXTENSION_RAML          = "raml";
	String FILE_EXTENSION_RAML_WITH_DOT = ".raml";
	String FILE_EXTENSION_JSON          = "json";
	String FILE_EXTENSION_JSON_WITH_DOT = ".json";
}
