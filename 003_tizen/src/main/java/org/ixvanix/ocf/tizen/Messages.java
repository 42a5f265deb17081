/*
 * Holds the plugin's localized strings. The static initializer has NLS fill each public static
 * String field from the messages bundle, matching each field name to a key.
 */
package org.ixvanix.ocf.tizen;

import org.eclipse.osgi.util.NLS;

/**
 * String resources for this plugin
 *
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "org.ixvanix.ocf.tizen.messages"; //$NON-NLS-1$

	/**
	 * Each of these names must match a key in the bundle for NLS to assign it a value.
	 */
	public static String RtCodeGenerationWizard_WindowTitle;

	public static String TizenCodeGenerator_FailedCopyCertificate;
	public static String TizenCodeGenerator_FailedCopyPrivatekey;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
