/*
 * Static helpers for model files. They read and write device, master, resource and device-ref
 * models as JSON with Gson, parse RAML 0.8 APIs, split a device model into master and resource
 * parts and join them back, check that a device model has its required sections, and locate SDK
 * data folders. Missing files and RAML errors are logged, and the affected method returns null
 * instead of throwing.
 */
package org.ixvanix.ocf.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.raml.v2.api.RamlModelBuilder;
import org.raml.v2.api.RamlModelResult;
import org.raml.v2.api.model.common.ValidationResult;
import org.raml.v2.api.model.v08.api.Api;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.OcfCorePlugin;
import org.ixvanix.ocf.core.model.deviceref.DeviceRef;
import org.ixvanix.ocf.core.model.json.Configuration;
import org.ixvanix.ocf.core.model.json.Connectivity;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.EasySetup;
import org.ixvanix.ocf.core.model.json.MasterModel;
import org.ixvanix.ocf.core.model.json.ResourceModel;
import org.ixvanix.ocf.core.model.json.Specification;

public class ResourceUtil {

	private static final Logger logger = LoggerFactory.getLogger(ResourceUtil.class);

	private ResourceUtil() {
		// empty
	}

	/**
	 * Resolves a path relative to the plugin root into a local file; returns null when there is no
	 * bundle or resolution fails.
	 */
	public static File getBundleResource(String pathFromPluginRoot) {
		File file = null;
		Bundle bundle = OcfCorePlugin.getDefault().getBundle();
		if (bundle != null) {
			URL fileUrl = bundle.getEntry(pathFromPluginRoot);
			try {
				file = new File(FileLocator.resolve(fileUrl).toURI());
			} catch (URISyntaxException e) {
				logger.error(e.getMessage());
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}

		return file;
	}

	/**
	 * @param jsonFile
	 * @return DeviceModel
	 */
	public static DeviceModel deviceModelFromJson(File jsonFile) {
		return ResourceUtil.modelFromJsonFile(DeviceModel.class, jsonFile);
	}

	/**
	 * @param model
	 * @return JSON
	 */
	public static String deviceModelToJsonString(DeviceModel model) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		return gson.toJson(model);
	}

	/**
	 * @param model
	 * @param file
	 * @return success
	 */
	public static boolean deviceModelToJsonFile(DeviceModel model, File file) {
		if(file == null) {
			return false;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			// Pretty printing makes the written file indented and line-broken.
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			gson.toJson(model, writer);
			// Closed here too, so that a failed flush is reported.
			writer.close();
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage(), e);
			return false;
		} finally {
			if (writer != null) {
				try {
					// After a successful write, this second close is on an already closed writer;
					// only failures here are ignored.
					writer.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * @param jsonFile
	 * @return MasterModel
	 */
	public static MasterModel masterModelFromJson(File jsonFile) {
		return ResourceUtil.modelFromJsonFile(MasterModel.class, jsonFile);
	}

	/**
	 * @param jsonFile
	 * @return ResourceModel
	 */
	public static ResourceModel resourceModelFromJson(File jsonFile) {
		return ResourceUtil.modelFromJsonFile(ResourceModel.class, jsonFile);
	}

	/**
	 * The master part holds the devices and the configuration. The lists are shared, not copied.
	 */
	public static void generateMasterFromDeviceModel(MasterModel master, DeviceModel model) {
		master.setDevice(model.getDevice());
		master.setConfiguration(model.getConfiguration());
	}

	/**
	 * The resource part holds the resource types.
	 */
	public static void generateResourceFromDeviceModel(ResourceModel resource, DeviceModel model) {
		resource.setResourceTypes(model.getResourceTypes());
	}

	/**
	 * Joins the two parts back into one model, without meta. Returns null when either is null.
	 */
	public static DeviceModel generateDeviceModelFromMasterAndResource(MasterModel master, ResourceModel resource) {
		// Returns the two parts' lists as they are, not copies, so edits to the joined model also
		// change the parts.
		if (master == null || resource == null) {
			return null;
		}
		DeviceModel model = new DeviceModel();
		model.setDevice(master.getDevice());
		model.setConfiguration(master.getConfiguration());
		model.setResourceTypes(resource.getResourceTypes());
		return model;
	}

	/**
	 * @param jsonFile
	 * @return DeviceRef
	 */
	public static DeviceRef deviceRefFromJson(File jsonFile) {
		return ResourceUtil.modelFromJsonFile(DeviceRef.class, jsonFile);
	}

	/**
	 * @param ramlFile
	 * @return Api
	 */
	public static Api resourceModelFromRaml(File ramlFile) {
		// Returns null when parsing reports errors, after logging the file path and each
		// validation message. Otherwise only the RAML 0.8 API model is returned.
		RamlModelBuilder builder = new RamlModelBuilder();
		RamlModelResult result = builder.buildApi(ramlFile);
		Api api = null;
		if (result.hasErrors()) {
			logger.error(ramlFile.getAbsolutePath());
			List<ValidationResult> validations = result.getValidationResults();
			for (ValidationResult validationResult : validations) {
				logger.error(validationResult.getMessage());
			}
		} else {
			api = result.getApiV08();
		}

		return api;
	}

	/**
	 * @param iFile
	 * @return File
	 */
	public static File iFileToFile(IFile iFile) {
		if (iFile != null && iFile.exists()) {
			// The raw location gives the file-system path; null is returned for a null or
			// nonexistent file.
			return iFile.getRawLocation().makeAbsolute().toFile();
		}

		return null;
	}

	/**
	 * Shared by every JSON reader above. A missing file is logged and gives null, while Gson parse
	 * exceptions are not caught here and reach the caller.
	 */
	private static <T> T modelFromJsonFile(Class<T> clazz, File jsonFile) {
		T model = null;
		FileReader reader = null;
		try {
			reader = new FileReader(jsonFile);
			Gson gson = new Gson();
			model = gson.fromJson(reader, clazz);
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return model;
	}

	public static String nullToEmptyString(String str) {
		if (str == null) {
			str = "";
		}

		return str;
	}

	/**
	 * Checks the required sections in nesting order and logs the first one missing before
	 * returning false. Only the first device is checked.
	 */
	public static boolean isValidDeviceModel(DeviceModel model) {
		if (model == null) {
			ResourceUtil.logger.error("device model is null");
			return false;
		}

		if (model.getDevice().size() == 0) {
			ResourceUtil.logger.error("device definition is null");
			return false;
		}

		Device device = model.getDevice().get(0);
		if (device.getResources() == null ||
				device.getSpecification() == null) {
			ResourceUtil.logger.error("resource or specification information is null");
			return false;
		}

		Specification specification = device.getSpecification();
		if (specification.getDevice() == null ||
				specification.getPlatform() == null) {
			ResourceUtil.logger.error("devcie or platform information is null");
			return false;
		}

		Configuration configuration = model.getConfiguration();
		if (configuration == null) {
			ResourceUtil.logger.error("configuration information is null");
			return false;
		}

		EasySetup easySetup = configuration.getEasySetup();
		if (easySetup == null) {
			ResourceUtil.logger.error("easySetup information is null");
			return false;
		}

		Connectivity connectivity = easySetup.getConnectivity();
		if (connectivity == null || connectivity.getSoftAP() == null) {
			ResourceUtil.logger.error("connectivity information is null");
			return false;
		}

		return true;
	}
	
	/**
	 * Appends the OCF data folder to the SDK data path and creates it if missing. Returns an empty
	 * string when the SDK data path is unknown; a failed mkdirs is only logged and the path is
	 * still returned.
	 */
	public static String getOcfDataPath() {
		String path = InstallPathConfig.getSDKDataPath();
		if(path == null) {
			logger.error("failed to get installation path of the SDK");
			return "";
		}
		String ocfDataPath = new Path(path).append(IOcfConstants.FOLDER_OCFDATA_ROOT).toOSString();
		if(!new File(ocfDataPath).exists()) {
			if(!new File(ocfDataPath).mkdirs()) {
				logger.error("failed to create path: "+ocfDataPath);
			}
		}
		return ocfDataPath;
	}
	
	/**
	 * Builds a path under the device-model folder and creates it as a directory when missing.
	 * Returns null when the data path is empty.
	 */
	public static File getUserDeviceFile(String devicePath) {
		File file = null;
		String ocfPath = ResourceUtil.getOcfDataPath();
		if(ocfPath != null && !ocfPath.isEmpty()) {
			String ocfDevicePath = new Path(ocfPath).append(IOcfConstants.FOLDER_OCFDATA_DEVICEMODEL).append(devicePath).toOSString();
			file = new File(ocfDevicePath);
			if(!file.exists()) {
				if(!file.mkdirs()) {
					logger.error("failed to create path: "+ocfDevicePath);	
				}
			}
		}
		return file;
	}
}
