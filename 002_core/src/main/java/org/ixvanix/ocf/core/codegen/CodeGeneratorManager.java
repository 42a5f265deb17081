/*
 * Passes code generation and device definition JSON requests to a code generator contributed
 * through the Eclipse extension registry. Every public call performs a fresh lookup: it takes the
 * first configuration element registered for the code generator extension point and instantiates
 * its "class" attribute. Nothing is cached, so each call works with a newly created generator. If
 * nothing is registered, or the created object is not an ICodeGenerator, the call throws
 * CodeGeneratorNotFoundException.
 */
package org.ixvanix.ocf.core.codegen;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.exception.CodeGeneratorNotFoundException;
import org.ixvanix.ocf.core.model.json.DeviceModel;

/**
 * {@link ICodeGenerator} manager class
 *
 */
public class CodeGeneratorManager {
	
	/**
	 * All members are static, so no instances are needed.
	 */
	private CodeGeneratorManager() {
	}
	
	public static Map<IFile, Boolean> generateCode(IProject project, DeviceModel deviceModel, IProgressMonitor progressMonitor) throws CoreException, CodeGeneratorNotFoundException {
		ICodeGenerator activeCodeGenerator = getActiveCodeGenerator();
		if (activeCodeGenerator == null) { 
			throw new CodeGeneratorNotFoundException(); 
		}
		return activeCodeGenerator.generateCode(project, deviceModel, progressMonitor);
	}
	
	public static Map<IFile, Boolean> generateDeviceDefJsonFile(IProject project, DeviceModel deviceModel, IProgressMonitor progressMonitor) throws CoreException, CodeGeneratorNotFoundException {
		ICodeGenerator activeCodeGenerator = getActiveCodeGenerator();
		if (activeCodeGenerator == null) { 
			throw new CodeGeneratorNotFoundException(); 
		}
		return activeCodeGenerator.generateDeviceDefJsonFile(project, deviceModel, progressMonitor);
	}
	
	public static IFile getGeneratedDeviceDefJsonFile(IProject project) throws CoreException, CodeGeneratorNotFoundException {
		ICodeGenerator activeCodeGenerator = getActiveCodeGenerator();
		if (activeCodeGenerator == null) { 
			throw new CodeGeneratorNotFoundException(); 
		}
		return activeCodeGenerator.getGeneratedDeviceDefJsonFile(project);
	}
	
	/**
	 * Returns null in two cases: no element is registered, or the element's class is not an
	 * ICodeGenerator. Callers turn that null into CodeGeneratorNotFoundException. A CoreException
	 * from createExecutableExtension propagates unchanged.
	 */
	private static ICodeGenerator getActiveCodeGenerator() throws CoreException {
		ICodeGenerator codeGenerator = null;
		IConfigurationElement element = getFirstCodeGeneratorElement();
		if (element != null) {
			Object extension = element.createExecutableExtension(IOcfConstants.EXTENSION_POINT_PROPERTY_NAME_CLASS);
			if (extension instanceof ICodeGenerator) {
				codeGenerator = (ICodeGenerator) extension;
			}
		}
		return codeGenerator;
	}	
	
	/**
	 * If several plug-ins contribute a generator, only index 0 is used, so the registry's ordering
	 * decides which one is active. Returns null when the platform has no extension registry or
	 * nothing is registered.
	 */
	private static IConfigurationElement getFirstCodeGeneratorElement() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg != null) {
			IConfigurationElement[] config = reg.getConfigurationElementsFor(IOcfConstants.EXTENSION_POINT_ID_CODE_GENERATOR);
			if (config.length > 0) {
				return config[0];
			}
		}
		return null;
	}
}
