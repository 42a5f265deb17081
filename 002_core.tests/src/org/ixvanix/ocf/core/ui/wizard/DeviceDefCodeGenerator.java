/*
 * Test stub for ICodeGenerator. Both generate methods write nothing and return an empty map, so
 * callers get no files to open. Only the device definition lookup gives a real answer, the
 * project-relative res/device_def.json.
 */
package org.ixvanix.ocf.core.ui.wizard;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.ocf.core.codegen.ICodeGenerator;
import org.ixvanix.ocf.core.model.json.DeviceModel;

/** Test contribution to codeGenerator: it names where a project keeps its device definition. */
public class DeviceDefCodeGenerator implements ICodeGenerator {

	@Override
	public Map<IFile, Boolean> generateCode(IProject project, DeviceModel deviceModel, IProgressMonitor monitor) {
		return Collections.emptyMap();
	}

	@Override
	public Map<IFile, Boolean> generateDeviceDefJsonFile(IProject project, DeviceModel deviceModel, IProgressMonitor monitor) {
		return Collections.emptyMap();
	}

	@Override
	public IFile getGeneratedDeviceDefJsonFile(IProject project) {
		// The path is relative to the project root, and the handle is returned whether or not the
		// file exists. The page test writes its model to this same path.
		return project.getFile("res/device_def.json");
	}
}
