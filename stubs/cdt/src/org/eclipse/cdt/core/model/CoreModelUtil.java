/*
 * Stand-in for the CDT class of this name (CDT is not served by any registry): finds the
 * translation unit of a workspace file by its C/C++ file extension.
 */
package org.eclipse.cdt.core.model;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;

public class CoreModelUtil {

	private static final List<String> C_EXTENSIONS = Arrays.asList("c", "h", "cc", "cpp", "cxx", "hh", "hpp", "hxx");

	private CoreModelUtil() {
	}

	/**
	 * The unit of a C/C++ source or header file, null for any other file.
	 */
	public static ITranslationUnit findTranslationUnit(IFile file) {
		String extension = file == null ? null : file.getFileExtension();
		if (extension == null || !C_EXTENSIONS.contains(extension.toLowerCase())) {
			return null;
		}
		return () -> file;
	}
}
