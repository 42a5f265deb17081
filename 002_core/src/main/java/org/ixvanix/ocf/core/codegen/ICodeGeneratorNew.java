package org.ixvanix.ocf.core.codegen;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * A generator that also writes the master and resource JSON files.
 */
public interface ICodeGeneratorNew extends ICodeGenerator {

	IFile getGeneratedMasterJsonFile(IProject project);

	IFile getGeneratedResourceJsonFile(IProject project);
}
