/*
 * Finds the SDK root as the parent folder of the platform's install location, then reads an
 * install path and a data path from an info properties file kept there. init must be called before
 * the getters. Until then, or if the file or a key is missing, the getters return null.
 */
package org.ixvanix.ocf.core.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallPathConfig {

	private static Logger logger = LoggerFactory.getLogger(InstallPathConfig.class);

	private static final String SDK_INFO_FILE = "sdk.info";
	private static final String SDK_INFO_FILE_KEY_INSTALLED_PATH = "TIZEN_SDK_INSTALLED_PATH";
	private static final String SDK_INFO_FILE_KEY_DATA_PATH = "TIZEN_SDK_DATA_PATH";
	/**
	 * Set only by loadSDKInfo; both stay null after any read failure.
	 */
	private static String sdkInstallPath = null;
	private static String sdkDataPath = null;

	public static void init() {
		String sdkPath = getSDKPath();
		if(sdkPath != null) {
			loadSDKInfo(sdkPath);
		}
	}

	public static String getSDKInstallPath() {
		return sdkInstallPath;
	}

	public static String getSDKDataPath() {
		return sdkDataPath;
	}

	private static String getSDKPath() {
		// An empty URL path means no install location could be used, so no SDK path is derived.
		String installPath = Platform.getInstallLocation().getURL().getPath();
		if(installPath.isEmpty()) {
			return null;
		}
		// Takes the parent of the install folder; for example "/opt/sdk/ide/" gives "/opt/sdk".
		return new File(installPath).getParent();
	}

	private static void loadSDKInfo(String sdkPath) {
		File sdkInfoFile = new File(sdkPath, SDK_INFO_FILE);
		InputStreamReader reader = null;
		try {
			Properties prop = new Properties() {
				private static final long serialVersionUID = 8616159524414427526L;
				@Override
				public synchronized void load(Reader reader) throws IOException {
					BufferedReader in = new BufferedReader(reader);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					String nextLine = null;
					while ((nextLine = in.readLine()) != null) {
						out.write(nextLine.replace("\\", "\\\\").getBytes());
						out.write("\n".getBytes());
					}
					InputStream is = new ByteArrayInputStream(out.toByteArray());
					// The rewritten bytes are produced and read back with the platform default
					// charset.
					super.load(new InputStreamReader(is));
				}
			};
			reader = new InputStreamReader(new FileInputStream(sdkInfoFile), "UTF-8");
			prop.load(reader);
			sdkInstallPath = prop.getProperty(SDK_INFO_FILE_KEY_INSTALLED_PATH);
			sdkDataPath = prop.getProperty(SDK_INFO_FILE_KEY_DATA_PATH);
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getLocalizedMessage(), e);
		} catch (FileNotFoundException e) {
			logger.error(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
			}
		}
	}
	
	
}
