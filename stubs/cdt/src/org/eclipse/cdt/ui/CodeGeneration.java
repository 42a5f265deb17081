/*
 * Stand-in for the CDT class of this name (CDT is not served by any registry): the file comment of
 * a new C/C++ file, without CDT's code templates.
 */
package org.eclipse.cdt.ui;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.runtime.CoreException;

public class CodeGeneration {

	private CodeGeneration() {
	}

	/**
	 * A C block comment naming the unit's file and its project, lines joined by lineDelimiter;
	 * null without a unit.
	 */
	public static String getFileComment(ITranslationUnit tu, String lineDelimiter) throws CoreException {
		if (tu == null) {
			return null;
		}
		return String.join(lineDelimiter, "/*", " * " + tu.getFile().getName(),
				" *", " * Part of the project " + tu.getFile().getProject().getName() + ".", " */");
	}
}
