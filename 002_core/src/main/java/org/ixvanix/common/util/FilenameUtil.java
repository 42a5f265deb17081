package org.ixvanix.common.util;

public class FilenameUtil {

	private FilenameUtil() {
	}

	/**
	 * The text after the last dot, e.g. "c" for "a.b.c", and "" when the name has no dot.
	 */
	public static String getExtension(String filename) {
		int index = filename.lastIndexOf('.');
		return index < 0 ? "" : filename.substring(index + 1);
	}
}
