/*
 * Supplies the plug-in's user-visible texts as public static String fields, one per key of the
 * localized messages bundle. The static initializer runs once, when the class is first loaded, and
 * asks Eclipse NLS to give each field the value of the property whose key matches the field name
 * exactly, using the variant file for the current locale. Callers such as the sign-in dialog then
 * read the fields directly, so renaming a field also means renaming its key in every properties
 * file.
 */
package org.ixvanix.ocf.cert.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    /**
     * Base name of the bundle, resolved as org/ixvanix/ocf/cert/ui/messages.properties plus locale
     * variants such as messages_ko.properties.
     */
    private static final String BUNDLE_NAME = "org.ixvanix.ocf.cert.ui.messages"; //$NON-NLS-1$

    /**
     * Texts for the import dialog. The fields are not final because NLS assigns them by reflection
     * after the class loads. A field whose key is absent from the bundle gets a missing-message
     * marker text rather than a translation.
     */
    public static String CertImportDialog_Certificate;
    public static String CertImportDialog_CertificateMessage;
    public static String CertImportDialog_CertificateName;
    public static String CertImportDialog_ClickOK;
    public static String CertImportDialog_DefaultMessage;
    public static String CertImportDialog_DialogTitle;
    public static String CertImportDialog_Error_FileNotExist;
    public static String CertImportDialog_PrivateKey;
    public static String CertImportDialog_PrivateKeyMessage;
    public static String CertImportDialog_Title;
    public static String CertImportDialog_Error_Invalid_Privatekey;
    public static String CertImportDialog_Error_Invalid_Certificate;

    // Titles
    public static String CertManageDialog_titleSelectCert;
    /**
     * Window titles and title-area descriptions. The prefix before the underscore only groups keys
     * by the dialog that uses them and plays no part in lookup.
     */
    public static String CertManageDialog_titleMainCertManager;
    public static String CRTGenDialog_titleMainCertManager;
    public static String CSRGenDialog_titleMainCertManager;
    public static String CertManageDialog_titleDescSelectCert;
    public static String CSRGenDialog_titleDescInputCertInfo;
    public static String CSRGenDialog_titleDescInputCertInfoOngoing;
    public static String CSRGenDialog_titleInputCertInfo;

    // Buttons
    public static String CertManageDialog_btClose;
    public static String CertManageDialog_btNew;
    public static String CertManageDialog_btRemove;
    public static String CertManageDialog_btImport;
    public static String CertManageDialog_btSetActive;
    public static String CRTGenDialog_btBrowse;

    // Cert Manager Hints
    public static String CertManageDialog_hintAddButton;
    /**
     * Hover hints for the certificate manager buttons, looked up by exact field name like every
     * other entry.
     */
    public static String CertManageDialog_hintImportButton;
    public static String CertManageDialog_hintRemoveButton;
    public static String CertManageDialog_hintSetActiveButton;

    // CSR Gen Dialog
    public static String CSRGenDialog_labelCertName;
    public static String CSRGenDialog_labelCommonName;
    public static String CSRGenDialog_labelCountry;
    public static String CSRGenDialog_labelEmail;
    public static String CSRGenDialog_labelLocality;
    public static String CSRGenDialog_labelOrganization;
    public static String CSRGenDialog_labelOrganizationUnit;
    public static String CSRGenDialog_labelState;
    // CSR Gen description
    public static String CSRGenDialog_labelDescCertName;
    public static String CSRGenDialog_labelDescCommonName;
    public static String CSRGenDialog_labelDescCountry;
    public static String CSRGenDialog_labelDescEmail;
    public static String CSRGenDialog_labelDescLocality;
    public static String CSRGenDialog_labelDescOrganization;
    public static String CSRGenDialog_labelDescOrganizationUnit;
    public static String CSRGenDialog_labelDescState;
    // CSR Gen Error messages
    public static String CSRGenDialog_errorCertNameDupl;
    /**
     * Validation error texts for the request form. Each key should exist in the base bundle,
     * because a locale variant that omits a key falls back to the base file.
     */
    public static String CSRGenDialog_errorCertNameRegex;
    public static String CSRGenDialog_errorCommonNameLen;
    public static String CSRGenDialog_errorCountryForm;
    public static String CSRGenDialog_errorCountryRegex;
    public static String CSRGenDialog_errorEmailForm;
    public static String CSRGenDialog_errorEmailLen;
    public static String CSRGenDialog_errorInputFillin;

    public static String CRTGenDialog_labelDeviceName;
    public static String CRTGenDialog_labelPurpose;
    public static String CRTGenDialog_labelMNID;
    public static String CRTGenDialog_labelUUID;
    public static String CRTGenDialog_labelDevicePhysicalAddress;

    public static String CRTGenDialog_labelDescPurpose;
    public static String CRTGenDialog_labelDescDeviceName;
    public static String CRTGenDialog_labelDescUUID;
    public static String CRTGenDialog_labelDescMNID;
    public static String CRTGenDialog_labelDescDevicePhysicalAddress;
    public static String CRTGenDialog_titleDesc;

    // CRT Gen Error Messages
    public static String CRTGenDialog_errorDevicenamePurpose;
    public static String CRTGenDialog_CertificateError;
    public static String CRTGenDialog_signInRequest;

    // Alert Dialog
    public static String CertManageDialog_infoDialogTitle;
    public static String CertManageDialog_infoDialogDesc;
    public static String CertManageDialog_infoDialogDescForTest;

    // Question Dialog
    public static String CertManageDialog_qDialogTitle;
    public static String CertManageDialog_qDialogDesc;

    /**
     * Read by the sign-in dialog as the warning title and message when the embedded browser widget
     * cannot be created.
     */
    public static String WebSigninDialog_browserWarning;
    public static String WebSigninDialog_browserError;

    // Error
    public static String CertificateGenerator_networkErrorStr;
    /**
     * Network and generation failure texts. Each field name, spelled exactly as written, is the
     * lookup key and must match the properties files character for character.
     */
    public static String CertificateGenerator_networkError;
    public static String CertificateGenerator_generationFaieldError;
    public static String CertificateGenerator_sockeTimeoutError;
    public static String CertificateGenerator_InvalidRequestError;

    static
    {
        // Because this call sits in the static initializer, the JVM completes it on the first
        // access to the class, so every field is filled before any caller can read one.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so that the class only holds static fields and is never instantiated.
     */
    private Messages()
    {
    }
}
