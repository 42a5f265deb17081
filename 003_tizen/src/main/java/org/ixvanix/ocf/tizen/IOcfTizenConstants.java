package org.ixvanix.ocf.tizen;

/**
 * A collection of OCF Tizen specific constants
 *
 */
public interface IOcfTizenConstants {

	/**
	 * Generated code always uses a bare line feed, whatever the host platform's line separator is.
	 */
	public static final String LINE_DELIMITER_FOR_CODE_GEN = "\n"; //$NON-NLS-1$

	// Default location names for various file contents
	/** Relative -> <project>/src */
	public static final String DEFAULT_SOURCE_FILE_LOCATION = "src"; //$NON-NLS-1$
	/** Relative -> <project>/res */
	public static final String DEFAULT_FS_CONTENTS_LOCATION = "res"; //$NON-NLS-1$
	/** Relative -> <project>/shared/res */
	public static final String DEFAULT_JSON_CONTENTS_LOCATION = "shared/res"; //$NON-NLS-1$
	/** Relative -> <project>/inc */
	public static final String DEFAULT_HEADER_FILE_LOCATION = "inc"; //$NON-NLS-1$

	/** Relative -> org/ixvanix/ocf/tizen/codegen/templates_old */
	public static final String FOLDER_CODEGEN_TEMPLATES_OLD =
			"/org/ixvanix/ocf/tizen/codegen/templates_old/"; //$NON-NLS-1$
	/** Relative -> org/ixvanix/ocf/tizen/codegen/templates_new */
	public static final String FOLDER_CODEGEN_TEMPLATES_NEW =
			"/org/ixvanix/ocf/tizen/codegen/templates_new/"; //$NON-NLS-1$

	// Names of various files in the Tizen project
	public static final String FILE_DEVICE_DEF_JSON = "device_def.json"; //$NON-NLS-1$
	public static final String FILE_MASTER_JSON = "master.json"; //$NON-NLS-1$
	public static final String FILE_RESOURCE_JSON = "resource.json"; //$NON-NLS-1$

	public static final String FILE_THINGS_H = "thing.h"; //$NON-NLS-1$
	public static final String FILE_THINGS_C = "thing.c"; //$NON-NLS-1$
	public static final String FILE_MAIN_C = "main.c"; //$NON-NLS-1$

	public static final String FILE_MASTER_H = "thing_master_user.h"; //$NON-NLS-1$
	public static final String FILE_MASTER_C = "thing_master_user.c"; //$NON-NLS-1$

	public static final String FILE_RSRC_H = "thing_resource_user.h"; //$NON-NLS-1$
	public static final String FILE_RSRC_C = "thing_resource_user.c"; //$NON-NLS-1$

	public static final String FILE_COMMON_HANDLERS_C = "common_handlers.c"; //$NON-NLS-1$
	public static final String FILE_LOG_H = "log.h"; //$NON-NLS-1$

	public static final String RESOURCE_HANDLERS_C_PREFIX = "resource"; //$NON-NLS-1$
	public static final String FILE_RESOURCE_HANDLERS_C_TPL = "resource.c.tpl"; //$NON-NLS-1$
	/**
	 * The extension is given without the leading dot.
	 */
	public static final String FILE_EXTENSION_BACKUP = "bak"; //$NON-NLS-1$

	// Provisioning files
	public static final String FILE_SVRDB = "svr_db_server.dat"; //$NON-NLS-1$
	public static final String FILE_PROVISIONING = "provisioning.json"; //$NON-NLS-1$
	public static final String FILE_CERTIFICATE = "certificate"; //$NON-NLS-1$
	public static final String FILE_PRIVATEKEY = "privatekey"; //$NON-NLS-1$

	/**
	 * Each path is a format pattern with one %s that is filled in before use. The result ends with
	 * a slash, so a file name can be appended directly.
	 */
	public static final String SVRDB_PATH = "/opt/usr/home/owner/apps_rw/%s/data/"; //$NON-NLS-1$
	public static final String PROVISIONING_PATH =
			"/opt/usr/home/owner/apps_rw/%s/data/"; //$NON-NLS-1$
	/**
	 * The certificate and private key go under res, while the server database and provisioning
	 * file go under data.
	 */
	public static final String CERTIFICATE_PATH =
			"/opt/usr/home/owner/apps_rw/%s/res/"; //$NON-NLS-1$
	public static final String PRIVATEKEY_PATH =
			"/opt/usr/home/owner/apps_rw/%s/res/"; //$NON-NLS-1$

	public static final String VERSION_4 = "4.0"; //$NON-NLS-1$

}
