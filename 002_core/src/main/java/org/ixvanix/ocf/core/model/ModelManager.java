/*
 * Static entry point for device models and resource definitions. The class initializer loads
 * device reference JSON files and RAML resource files from the bundle once and keeps them in
 * static maps. Built-in models come from the bundle's device model folder and custom models from a
 * user folder. Both are re-read from disk on each call, and custom models are added or removed by
 * writing or deleting their JSON files. Adding and removing resources in a model is passed on to
 * RamlProcessor, given a RAML folder path.
 */
package org.ixvanix.ocf.core.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.raml.v2.api.model.v08.api.Api;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.codegen.CodeGeneratorManager;
import org.ixvanix.ocf.core.exception.CodeGeneratorNotFoundException;
import org.ixvanix.ocf.core.model.deviceref.DeviceRef;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Device_;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.Resources;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.model.json.Specification;
import org.ixvanix.ocf.core.util.ResourceUtil;

public class ModelManager {
	private final static Logger logger = LoggerFactory.getLogger(ModelManager.class);

	/**
	 * Keyed by JSON file name including ".json"; the LinkedHashMap keeps the order in which
	 * listFiles returned the files.
	 */
	private static Map<String, DeviceRef> deviceRefs = new LinkedHashMap<>();
	/**
	 * Keyed by RAML file name with ".raml" removed.
	 */
	private static Map<String, Api> resourceRefs = new LinkedHashMap<>();

	static {
		// The two loads run in order, and if loadDeviceRef throws, loadRaml is skipped. The
		// exception is only logged, so both maps can stay at their initial empty values even when
		// RAML files exist.
		try {
			deviceRefs = loadDeviceRef();
			resourceRefs = loadRaml();
		} catch (Exception e) {
			logger.error("ModelManager initialize error", e);
		}
	}
	
	private ModelManager() {
	}
	
	/**
	 * The name gets ".json" appended, so "lamp" becomes "lamp.json", used both as the map key and
	 * as the file name. The custom folder must already exist, because loadCustomDeviceModels
	 * throws FileNotFoundException otherwise.
	 */
	public static Map<String, DeviceModel> addDeviceModelToCustom(String uniqueDeviceModelName, DeviceModel deviceModel) throws IllegalArgumentException, IOException {

		if (uniqueDeviceModelName == null || uniqueDeviceModelName.trim().length() == 0) {
			throw new IllegalArgumentException("Device model name is empty");
		}

		uniqueDeviceModelName += IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT;

		Map<String, DeviceModel> customDeviceModels = loadCustomDeviceModels();

		// Duplicates are detected against the JSON files currently in the custom folder, so an
		// existing "lamp.json" rejects "lamp". On success the returned map already contains the
		// new entry.
		if (customDeviceModels.containsKey(uniqueDeviceModelName)) {
			throw new IllegalArgumentException("Device model name is already exist : " + uniqueDeviceModelName);
		}

		customDeviceModels.put(uniqueDeviceModelName, deviceModel);

		File deviceModelFolder = ResourceUtil.getUserDeviceFile(IOcfConstants.FOLDER_OCFDATA_CUSTOM);
		if (deviceModelFolder == null) {
			throw new FileNotFoundException("Custom device model folder does not exist.");
		}
		if (!deviceModelFolder.exists()) {
			deviceModelFolder.mkdirs();
		}

		File file = new File(deviceModelFolder + File.separator + uniqueDeviceModelName);
		ResourceUtil.deviceModelToJsonFile(deviceModel, file);
		return customDeviceModels;
	}
	
	public static Map<String, DeviceModel> removeDeviceModelFromCustom(String uniqueDeviceModelName) throws IOException {

		if (uniqueDeviceModelName == null || uniqueDeviceModelName.trim().length() == 0) {
			throw new IllegalArgumentException("Device model name is empty");
		}

		uniqueDeviceModelName += IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT;

		Map<String, DeviceModel> customDeviceModels = loadCustomDeviceModels();

		// The model counts as present only if its file was listed and parsed; a file that failed
		// to parse was never put in the map, so removing it throws FileNotFoundException.
		DeviceModel model = customDeviceModels.remove(uniqueDeviceModelName);
		if (model == null) {
			throw new FileNotFoundException("There is no device model to remove : " + uniqueDeviceModelName);
		}

		File deviceModelFolder = ResourceUtil.getUserDeviceFile(IOcfConstants.FOLDER_OCFDATA_CUSTOM);
		if (deviceModelFolder != null && deviceModelFolder.exists()) {

			File file = new File(deviceModelFolder + File.separator + uniqueDeviceModelName);
			if (file != null && file.exists()) {
				file.delete();
			}
		}
		return customDeviceModels;
	}
	
	/**
	 * Returns the shared static map itself, so any change a caller makes is seen by every other
	 * caller.
	 */
	public static Map<String, Api> getAvailableResourceRamls() {
		return resourceRefs;
	}
	
	public static Map<String, DeviceRef> getAvailableDeviceRefs() {
		return deviceRefs;
	}
	
	/**
	 * Reads resources/default_device_model.json from the bundle and writes modelName into the
	 * first device's specification. Returns null if the JSON parse returns null.
	 */
	public static DeviceModel createDefaultDeviceModel(String modelName) throws FileNotFoundException {
		File file = ResourceUtil.getBundleResource(IOcfConstants.FOLDER_RESOURCES_ROOT + File.separator + IOcfConstants.FILE_DEFAULT_DEVICE_MODEL);
		if (file == null) {
			throw new FileNotFoundException("Model file does not exist.");
		}
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath() + " does not exist.");
		}

		DeviceModel model = ResourceUtil.deviceModelFromJson(file);
		if (model != null) {
			List<Device> devices = model.getDevice();

			Device device = null;
			// An empty device list gets a new Device appended, so there is always a first device
			// to name. A missing Specification or Device_ is created on the way down for the same
			// reason.
			if (devices.size() == 0) {
				device = new Device();
				devices.add(device);

				model.setDevice(devices);
			} else {
				device = devices.get(0);
			}
			Specification spec = device.getSpecification();
			if (spec == null) {
				spec = new Specification();
				device.setSpecification(spec);
			}
			Device_ deviceInfo = spec.getDevice();
			if (deviceInfo == null) {
				deviceInfo = new Device_();
				spec.setDevice(deviceInfo);
			}
			deviceInfo.setDeviceName(modelName);
		}
		return model;
	}
		
	public static File getDeviceModelFolder() throws FileNotFoundException {
		File deviceModelFolder = ResourceUtil.getBundleResource(IOcfConstants.FOLDER_DEVICE_MODEL);
		if (deviceModelFolder == null) {
			throw new FileNotFoundException("Device model folder does not exist.");
		}
		if (!deviceModelFolder.exists()) {
			throw new FileNotFoundException(deviceModelFolder.getAbsolutePath() + " not exist.");
		}
		return deviceModelFolder;
	}
	
	/**
	 * The folder must be a readable directory; otherwise listFiles returns null and the loop
	 * throws NullPointerException. The HashMap gives no ordering.
	 */
	public static Map<String, File> getDeviceModelFiles(File folder) throws FileNotFoundException {
		File[] files = folder.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT);
			}
		});
		Map<String, File> map = new HashMap<>();
		for (File file : files) {
			map.put(file.getName(), file);
		}
		return map;
	}
	
	public static Map<String, DeviceModel> loadDeviceModels() throws FileNotFoundException {
		File deviceModelFolder = getDeviceModelFolder();
		return internalLoadDeviceModels(deviceModelFolder);
	}

	/**
	 * Files whose JSON parse returns null are skipped silently, so the map can hold fewer entries
	 * than the folder has .json files.
	 */
	public static Map<String, DeviceModel> internalLoadDeviceModels(File deviceModelFolder) {
		File[] files = deviceModelFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT);
			}
		});
		Map<String, DeviceModel> map = new LinkedHashMap<>();
		for (File file : files) {
			DeviceModel model = ResourceUtil.deviceModelFromJson(file);
			if (model != null) {
				map.put(file.getName(), model);
			}
		}
		return map;
	}

	/**
	 * Unlike addDeviceModelToCustom's later mkdirs, this throws when the folder is absent, so
	 * every add and remove first needs the folder to exist.
	 */
	public static Map<String, DeviceModel> loadCustomDeviceModels() throws FileNotFoundException {
		File deviceModelFolder = ResourceUtil.getUserDeviceFile(IOcfConstants.FOLDER_OCFDATA_CUSTOM);
		if (deviceModelFolder == null) {
			throw new FileNotFoundException("Custom device model folder does not exist.");
		}
		if (!deviceModelFolder.exists()) {
			throw new FileNotFoundException(deviceModelFolder.getAbsolutePath() + " does not exist.");
		}

		return internalLoadDeviceModels(deviceModelFolder);
	}
	
	/**
	 * Called only from the class initializer; its FileNotFoundException is caught and logged
	 * there.
	 */
	private static Map<String, DeviceRef> loadDeviceRef() throws FileNotFoundException {
		File jsonFolder = ResourceUtil.getBundleResource(IOcfConstants.FOLDER_DEVICE_REF);
		if (jsonFolder == null) {
			throw new FileNotFoundException("Device reference model folder does not exist.");
		}
		if (!jsonFolder.exists()) {
			throw new FileNotFoundException(jsonFolder.getAbsolutePath() + " does not exist.");
		}
		return internalLoadDeviceRef(jsonFolder);
	}

	public static Map<String, DeviceRef> internalLoadDeviceRef(File jsonFolder) {
		File[] files = jsonFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT);
			}
		});
		Map<String, DeviceRef> map = new LinkedHashMap<>();
		for (File file : files) {
			DeviceRef model = ResourceUtil.deviceRefFromJson(file);
			if (model != null) {
				map.put(file.getName(), model);
			}
		}
		return map;
	}
	
	public static File getResourcesRoot() throws FileNotFoundException {
		File rootFolder = ResourceUtil.getBundleResource(IOcfConstants.FOLDER_RESOURCES_ROOT);

		if (rootFolder == null) {
			throw new FileNotFoundException("Resources root folder does not exist.");
		}

		if (!rootFolder.exists()) {
			throw new FileNotFoundException(rootFolder.getAbsolutePath() + " does not exist.");
		}

		return rootFolder;
	}

	public static File getRamlFolder() throws FileNotFoundException {
		File ramlFolder = ResourceUtil.getBundleResource(IOcfConstants.FOLDER_RESOURCE_REF);

		if (ramlFolder == null) {
			throw new FileNotFoundException("Raml folder does not exist.");
		}

		if (!ramlFolder.exists()) {
			throw new FileNotFoundException(ramlFolder.getAbsolutePath() + " does not exist.");
		}

		return ramlFolder;
	}
	
	/**
	 * Keys keep their extension, unlike internalLoadRaml, which strips ".raml".
	 */
	private static Map<String, File> getResourceFiles(File folder, final String fileExtensionFilter) throws FileNotFoundException {
		File[] files = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(fileExtensionFilter);
			}
		});
		Map<String, File> map = new HashMap<>();
		for (File file : files) {
			String name = file.getName();
			map.put(name, file);
		}
		return map;
	}

	public static Map<String, File> getRamlFiles(File folder) throws FileNotFoundException {
		return getResourceFiles(folder, IOcfConstants.FILE_EXTENSION_RAML_WITH_DOT);
	}

	public static Map<String, File> getRamlJsonFiles(File folder) throws FileNotFoundException {
		return getResourceFiles(folder, IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT);
	}

	private static Map<String, Api> loadRaml() throws FileNotFoundException {
		File ramlFolder = getRamlFolder();
		return internalLoadRaml(ramlFolder);
	}

	/**
	 * String.replace removes every ".raml" occurrence, not only the suffix, so "light.raml" maps
	 * to "light" and "a.raml.raml" to "a". Files whose parse returns null are skipped.
	 */
	public static Map<String, Api> internalLoadRaml(File ramlFolder) {
		File[] files = ramlFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(IOcfConstants.FILE_EXTENSION_RAML_WITH_DOT);
			}
		});
		Map<String, Api> map = new LinkedHashMap<>();
		for (File file : files) {
			Api api = ResourceUtil.resourceModelFromRaml(file);
			if (api != null) {
				String name = file.getName();
				name = name.replace(IOcfConstants.FILE_EXTENSION_RAML_WITH_DOT, "");
				map.put(name, api);
			}
		}
		return map;
	}
		
	/**
	 * Unlike getRamlFolder, a missing folder is created rather than reported. RamlProcessor
	 * receives the type name and the folder's absolute path.
	 */
	public static void addPredefinedResource(DeviceModel deviceModel, String resourceTypeName, String uri, boolean visible) throws FileNotFoundException {
		File ramlFolder = ResourceUtil.getBundleResource(IOcfConstants.FOLDER_RESOURCE_REF);
		if (ramlFolder == null) {
			throw new FileNotFoundException("Raml folder does not exist.");
		}
		if (!ramlFolder.exists()) {
			ramlFolder.mkdirs();
		}
		String ramlFolderPath = ramlFolder.getAbsolutePath();
		RamlProcessor.addResource(deviceModel, resourceTypeName, uri, ramlFolderPath, visible);
	}
	
	/**
	 * The resource type name comes from the file name with ".raml" removed, and the file's parent
	 * folder is passed as the RAML folder path. A null file produces the message "null not
	 * exist.".
	 */
	public static void addResource(DeviceModel deviceModel, File ramlFile, String uri, boolean visible) throws FileNotFoundException {
		if (ramlFile == null || !ramlFile.exists()) {
			throw new FileNotFoundException(ramlFile + " not exist.");
		}
		String fileName = ramlFile.getName();
		fileName = fileName.replace(IOcfConstants.FILE_EXTENSION_RAML_WITH_DOT, "");
		String ramlFolderPath = ramlFile.getParent();
		Api api = ResourceUtil.resourceModelFromRaml(ramlFile);
		RamlProcessor.addResource(deviceModel, api, fileName, uri, ramlFolderPath, visible);
	}
		
	public static void removeResource(DeviceModel deviceModel, String resourceUri) {
		RamlProcessor.removeResource(deviceModel, resourceUri);
	}
	
	/**
	 * Returns null, after logging, when no generator is found, the lookup throws CoreException, or
	 * the generated file is absent. Failures never propagate to the caller.
	 */
	public static DeviceModel loadGeneratedDeviceModel(IProject project) {
		try {
			IFile iFile = CodeGeneratorManager.getGeneratedDeviceDefJsonFile(project);
			File file = ResourceUtil.iFileToFile(iFile);
			if (file != null && file.exists()) {
				return ResourceUtil.deviceModelFromJson(file);
			}
		} catch (CodeGeneratorNotFoundException e) {
			logger.error(e.getLocalizedMessage());
		} catch (CoreException e) {
			logger.error(e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Builds a separate default model and adds a predefined, visible resource to it for every type
	 * of every single and collection resource in the given model. It then copies that default
	 * model's Meta into the given model and returns the same instance. A failure for one type is
	 * logged and the loop continues.
	 */
	public static DeviceModel addMetaToDeviceModelUsingRaml(DeviceModel model) throws FileNotFoundException {
		DeviceModel defaultModel = ModelManager.createDefaultDeviceModel("defaultModel");
		Map<String, String> resUriMap = new HashMap<>();
		List<Device> deviceList = model.getDevice();
		for (Device device : deviceList) {
			Resources resources = device.getResources();
			List<Single> buf = new ArrayList<>();
			// Collection resources are handled as Single objects in the same loop, so both kinds
			// contribute their types.
			buf.addAll(resources.getSingle());
			buf.addAll(resources.getCollection());

			for (Single single : buf) {
				String uri = single.getUri();
				List<String> types = single.getTypes();
				for (String type : types) {
					try {
						ModelManager.addPredefinedResource(defaultModel, type, uri, true);
						resUriMap.put(type, uri);
					} catch (FileNotFoundException e) {
						logger.error(e.getLocalizedMessage(), e);
					}
				}
			}
		}

		Meta meta = defaultModel.getMeta();
		model.setMeta(meta);

		return model;
	}
}
