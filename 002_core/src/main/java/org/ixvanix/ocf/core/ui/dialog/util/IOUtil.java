package org.ixvanix.ocf.core.ui.dialog.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	private IOUtil() {
	}

	/**
	 * Closes each one in turn; nulls are skipped and a failure does not stop the rest.
	 */
	public static void tryClose(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					// nothing more can be done with a stream that fails to close
				}
			}
		}
	}
}
