/*
 * Localized UI and error text, loaded through Eclipse NLS. When the class loads, the static
 * initializer calls NLS.initializeMessages, which fills each public static String field from the
 * properties bundle entry whose key matches the field name exactly. The text covers the device
 * wizard, the device, platform, resource and remote views, the import dialog, and remote
 * repository and model download failures. Callers read the fields directly, so every read depends
 * on that class initialization having run first.
 */
package org.ixvanix.ocf.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolves to org/ixvanix/ocf/core/messages.properties on the class path, plus any locale
	 * variants beside it.
	 */
	private static final String BUNDLE_NAME = "org.ixvanix.ocf.core.messages"; //$NON-NLS-1$
	
	/**
	 * Renaming any of these fields requires renaming its key in the properties file too; otherwise
	 * NLS cannot match the field and fills it with a missing-message placeholder instead of the
	 * text.
	 */
	public static String OcfDeviceWizardPage_Title;
	public static String OcfDeviceWizardPage_Description;
	public static String OcfDeviceWizardPage_NotiCreationMessage;
	public static String OcfDeviceWizardPage_NotiCreationTitle;
	public static String OcfDeviceWizardPage_NotiReGenerationMessage;
	public static String OcfDeviceWizardPage_NotiReGenerationTitle;
	public static String OcfDeviceWizardPage_NotiUpdateDefJsonMessage;
	public static String OcfDeviceWizardPage_NotiUpdateDefJsonTitle;
	
	public static String DeviceView_ErrorImportDialogTitle;
	public static String DeviceView_ErrorImportDialogMessage;
	
	public static String DeviceView_ConfirmDeleteDeviceTitle;
	public static String DeviceView_ConfirmDeleteDeviceMessage;
	
	public static String PlatformView_InvalidManufacturerNameMessage;
	public static String PlatformView_InvalidVendorIdMessage;
	
	public static String ResourceView_ConfirmResetDialogTitle;
	public static String ResourceView_ConfirmResetDialogMessage;
	public static String ResourceView_UriDuplicationMessage;
	
	public static String DeviceImportDialog_DialogTitle;
	public static String DeviceImportDialog_DialogMessage;
	public static String DeviceImportDialog_DeviceName;
	public static String DeviceImportDialog_DeviceLocation;
	public static String DeviceImportDialog_ValidationDuplicationError;
	public static String DeviceImportDialog_ValidationFileError;
	
	public static String RemoteView_UpdateProgressTitle;
	public static String RemoteView_UpdateProgressMessage;
	public static String RemoteView_UpdateErrorTitle;

	/**
	 * Each field in this group names one way a remote repository connection can fail: bad meta
	 * file, HTTP or HTTPS forbidden, not found, socket timeout, host, JSON parse, socket errors
	 * and a catch-all.
	 */
	public static String Remote_Repo_Connection_Fail_Incorrect_Meta_File;
	public static String Remote_Repo_Connection_Fail_HTTP_Forbidden;
	public static String Remote_Repo_Connection_Fail_HTTPS_Forbidden;
	public static String Remote_Repo_Connection_Fail_HTTP_Not_Found;
	public static String Remote_Repo_Connection_Fail_HTTP;
	public static String Remote_Repo_Connection_Fail_Socket_Time_Out;
	public static String Remote_Repo_Connection_Fail_HTTP_HOST_Exception;
	public static String Remote_Repo_Connection_Fail_JSON_Parse_Exception;
	public static String Remote_Repo_Connection_Fail_Socket_Exception;
	public static String Remote_Repo_Connection_Fail_Unknown_Issue;
	
	/**
	 * Texts for failures while downloading models from a server: connection, JSON parsing and
	 * missing file.
	 */
	public static String Model_Download_Server_HTTP_Connection_Fail;
	public static String Model_Download_Server_Connection_Fail;
	public static String Model_Download_Server_Json_Parse_Fail;
	public static String Model_Download_Server_File_Not_Found;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only static fields are used, so the class is never instantiated.
	 */
	private Messages() {
	}
}
