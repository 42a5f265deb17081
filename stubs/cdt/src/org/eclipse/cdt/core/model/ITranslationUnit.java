/*
 * Stand-in for the CDT class of this name (CDT is not served by any registry): a C or C++ source
 * or header file of the workspace.
 */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IFile;

public interface ITranslationUnit {

	IFile getFile();
}
