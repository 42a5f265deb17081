package org.ixvanix.ocf.core.model.ext;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.DeviceModel;

/**
 * Device models contributed by other plug-ins. A contribution names a folder of model JSON files
 * inside the contributing bundle:
 * <pre>
 * &lt;extension point="org.ixvanix.ocf.core.extDeviceModel"&gt;
 *    &lt;deviceModel path="models"/&gt;
 * &lt;/extension&gt;
 * </pre>
 */
public class ExtDeviceModel {

	private static Logger logger = LoggerFactory.getLogger(ExtDeviceModel.class);

	private static final String EXTENSION_POINT_PROPERTY_NAME_PATH = "path"; //$NON-NLS-1$

	private ExtDeviceModel() {
	}

	/**
	 * Keyed by file name, so a later contribution's file replaces an earlier one of the same name.
	 * A folder that cannot be found is logged and skipped.
	 */
	public static Map<String, DeviceModel> getExtDeviceModel() {
		Map<String, DeviceModel> map = new LinkedHashMap<>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return map;
		}
		for (IConfigurationElement element : registry
				.getConfigurationElementsFor(IOcfConstants.EXTENSION_POINT_ID_EXT_DEVICE_MODEL)) {
			String path = element.getAttribute(EXTENSION_POINT_PROPERTY_NAME_PATH);
			Bundle bundle = Platform.getBundle(element.getContributor().getName());
			try {
				// find also looks in the bundle's fragments; toFileURL extracts a folder of a jar.
				URL url = FileLocator.find(bundle, new Path(path), null);
				File folder = new File(FileLocator.toFileURL(url).getPath());
				map.putAll(ModelManager.internalLoadDeviceModels(folder));
			} catch (Exception e) {
				logger.error("cannot load extension device models: " + path, e); //$NON-NLS-1$
			}
		}
		return map;
	}
}
