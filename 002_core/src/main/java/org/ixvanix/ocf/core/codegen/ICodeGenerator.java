package org.ixvanix.ocf.core.codegen;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.ocf.core.model.json.DeviceModel;

/**
 * A generator contributed to the codeGenerator extension point. The maps returned hold each
 * written file and whether it should be opened in an editor.
 */
public interface ICodeGenerator {

	Map<IFile, Boolean> generateCode(IProject project, DeviceModel deviceModel, IProgressMonitor monitor);

	Map<IFile, Boolean> generateDeviceDefJsonFile(IProject project, DeviceModel deviceModel, IProgressMonitor monitor);

	IFile getGeneratedDeviceDefJsonFile(IProject project);
}
