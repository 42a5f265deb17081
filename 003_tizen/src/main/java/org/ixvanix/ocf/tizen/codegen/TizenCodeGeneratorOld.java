/*
 * Generates the C sources and headers of a Tizen project from a DeviceModel through FreeMarker
 * templates, storing the model as a single device definition JSON file. generateCode first calls
 * processBackup, which reads that JSON file from the previous run, rebuilds its model and moves
 * the source files it names to ".bak" copies. It then makes sure the source and header folders
 * exist, strips directory parts from the model's configured file paths, writes the JSON and
 * renders the control templates and per-resource handler templates. ensureFilename must run before
 * generateDeviceDefJsonFile so the stored JSON holds bare file names.
 */
package org.ixvanix.ocf.tizen.codegen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModelUtil;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.ui.CodeGeneration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.FilenameUtil;
import org.ixvanix.ocf.core.codegen.ICodeGeneratorOld;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.FilePath;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.ixvanix.ocf.tizen.IOcfTizenConstants;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.CFileData;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.DeviceData;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.ResourceData;
import org.ixvanix.ocf.tizen.exception.UnknownPropertyTypeException;

public class TizenCodeGeneratorOld implements ICodeGeneratorOld {
	private static final Logger logger = LoggerFactory.getLogger(TizenCodeGeneratorOld.class);

	@Override
	public Map<IFile, Boolean> generateCode(IProject project, DeviceModel deviceModel, IProgressMonitor monitor) {
		// The map records each written file in order: the JSON file maps to false, the common
		// handlers file and resource handler files to true, and every other control file to false.
		Map<IFile, Boolean> generatedFileMap = new LinkedHashMap<IFile, Boolean>();
		if (project != null && project.exists()) {
			/* Before correlating codes, backup current codes */
			try {
				// Backup must read the old JSON before it is overwritten below; its failures are
				// only logged.
				processBackup(project, monitor);
			} catch (Exception e) {
				logger.error(e.getLocalizedMessage());
			}
			
			IFolder srcFolder = project.getFolder(IOcfTizenConstants.DEFAULT_SOURCE_FILE_LOCATION);
			// When creation fails, the return comes before any file is written, so the map is
			// empty.
			if (srcFolder == null || !srcFolder.exists()) {
				try {
					srcFolder.create(true,  true,  monitor);
					monitor.worked(1);
				} catch (CoreException e) {
					return generatedFileMap;
				}
			}
			
			IFolder incFolder = project.getFolder(IOcfTizenConstants.DEFAULT_HEADER_FILE_LOCATION);
			if (incFolder == null || !incFolder.exists()) {
				try {
					incFolder.create(true,  true,  monitor);
					monitor.worked(1);
				} catch (CoreException e) {
					return generatedFileMap;
				}
			}

			// Mutates the caller's deviceModel, so the caller also sees the shortened paths
			// afterwards.
			ensureFilename(project, deviceModel);
			
			try {
				generatedFileMap.putAll(generateDeviceDefJsonFile(project, deviceModel, monitor));
				Configuration conf = new Configuration(Configuration.VERSION_2_3_26);
				// Templates come from the old-layout folder on the class path, relative to this
				// class.
				conf.setClassForTemplateLoading(TizenCodeGeneratorOld.class, IOcfTizenConstants.FOLDER_CODEGEN_TEMPLATES_OLD);
				conf.setDefaultEncoding("UTF-8");
				conf.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
				conf.setLogTemplateExceptions(false);

				DeviceDataProxy templateDataProxy = new DeviceDataProxy(IOcfTizenConstants.FILE_DEVICE_DEF_JSON, deviceModel);
				DeviceData deviceData = templateDataProxy.get();

				/* Control codes */
				String[] filenames = {
						IOcfTizenConstants.FILE_MAIN_C,
						IOcfTizenConstants.FILE_THINGS_H,
						IOcfTizenConstants.FILE_THINGS_C,
						IOcfTizenConstants.FILE_LOG_H,
						IOcfTizenConstants.FILE_COMMON_HANDLERS_C
				};
				// Files are written in array order; the main template's output takes the
				// lowercased project name plus ".c", e.g. "MyLamp" gives "mylamp.c".
				for (String filename : filenames) {
					String mainFilename = null;
					if (IOcfTizenConstants.FILE_MAIN_C.equals(filename)) {
						mainFilename = project.getName().toLowerCase() + ".c";
					} else {
						mainFilename = filename;
					}
					// new files are generated in 'inc' folder ONLY IF they have .h extension.
					IFile out_file = srcFolder.getFile(mainFilename);
					String ext = FilenameUtil.getExtension(filename);
					// Only the extension of the template name decides the folder: a name ending in
					// "h" goes to the header folder, anything else to the source folder.
					if (ext.equals("h")) {
						out_file = incFolder.getFile(mainFilename);
					}
					// The empty file must exist before its translation unit is looked up for the
					// file comment.
					ensureEmptyFile(out_file, monitor);

					Template tpl = conf.getTemplate(filename + ".tpl");
					String filecomment = getFilecomment(out_file);
					CFileData cFileData = new CFileData(deviceData, filecomment);
					processTemplate(tpl, cFileData, out_file, monitor);
					// The value is true only for the common handlers file among the control files.
					generatedFileMap.put(out_file, IOcfTizenConstants.FILE_COMMON_HANDLERS_C.equals(filename));
				}

				/* Include resource handlers */
				Template tpl = conf.getTemplate(IOcfTizenConstants.FILE_RESOURCE_HANDLERS_C_TPL);
				// One file per resource whose needHandlers() is true, each rendered from the
				// shared handler template.
				for (ResourceData resourceData : deviceData.getResourceDatas()) {
					if (resourceData.needHandlers()) {
						String filename = resourceData.getResourceHandlerFilename();

						IFile out_file = srcFolder.getFile(filename);

						ensureEmptyFile(out_file, monitor);

						String filecomment = getFilecomment(out_file);

						CFileData cFileData = new CFileData(resourceData, filecomment);
						processTemplate(tpl, cFileData, out_file, monitor);

						generatedFileMap.put(out_file, true);
					}
				}
			} catch (Exception e) {
				logger.error(e.getLocalizedMessage(), e);
				return generatedFileMap;
			} finally {
				monitor.done();
			}
		}
		return generatedFileMap;
	}

	@Override
	public Map<IFile, Boolean> generateDeviceDefJsonFile(IProject project, DeviceModel deviceModel,
			IProgressMonitor monitor) {
		Map<IFile, Boolean> generatedFileMap = new LinkedHashMap<IFile, Boolean>();

		IFile deviceDefJsonFile = getGeneratedDeviceDefJsonFile(project);

		if (deviceDefJsonFile == null) {
			logger.error("Device definition json file does not exist.");
			return generatedFileMap;
		}

		// Serializes the DeviceModel directly, unlike the new generator, which first converts it
		// to separate master and resource models.
		Gson gson = new GsonBuilder().setExclusionStrategies(new LeaveDeviceDefinition()).setPrettyPrinting().create();

		ByteArrayInputStream is = null;
		try {
			is = new ByteArrayInputStream(gson.toJson(deviceModel).getBytes());
			// Overwrites an existing file with force and history kept, or creates it.
			if (deviceDefJsonFile.exists()) {
				deviceDefJsonFile.setContents(is, true,  true,  monitor);
			} else {
				deviceDefJsonFile.create(is,  true,  monitor);
			}
			generatedFileMap.put(deviceDefJsonFile, false);
		} catch (CoreException e) {
			logger.error(e.getLocalizedMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
		}
		return generatedFileMap;
	}
	
	/**
	 * Returns false only when no device definition JSON exists; every other exit returns true,
	 * even when nothing is backed up.
	 */
	private boolean processBackup(IProject project, IProgressMonitor monitor) throws UnknownPropertyTypeException {
		IFile deviceDefJsonFile = getGeneratedDeviceDefJsonFile(project);

		if (deviceDefJsonFile == null || !deviceDefJsonFile.exists()) {
			return false;
		}
		
		/* Generate old DataModel */
		File jsonFile = ResourceUtil.iFileToFile(deviceDefJsonFile);
		if (jsonFile == null) {
			return true;
		}
		// The previous run's model is rebuilt from the stored JSON so that the file names it
		// generated can be found again.
		DeviceModel oldModel = ResourceUtil.deviceModelFromJson(jsonFile);
		if (oldModel == null) {
			return true;
		}
		DeviceDataProxy templateDataProxy = new DeviceDataProxy(IOcfTizenConstants.FILE_DEVICE_DEF_JSON, oldModel);
		DeviceData deviceData = templateDataProxy.get();
		if (deviceData == null) {
			return true;
		}
		
		/* Loop through app files and move them to .bak file */
		IFolder appFolder = project.getFolder(IOcfTizenConstants.DEFAULT_SOURCE_FILE_LOCATION);
		if (appFolder == null || !appFolder.exists()) {
			return true;
		}
		
		// Candidates are the main file, the common handlers file, the things control file and one
		// handler file per resource, all in the source folder.
		List<String> buf = new ArrayList<>();
		String main = project.getName().toLowerCase() + ".c";
		buf.add(main);
		String commonHandler = deviceData.getCommonHandlersFilename();
		buf.add(commonHandler);
		String things = deviceData.getThingsControlFilename();
		buf.add(things);
		ArrayList<ResourceData> resourceDatas = deviceData.getResourceDatas();
		for (ResourceData resourceData : resourceDatas) {
			String resource = resourceData.getResourceHandlerFilename();
			buf.add(resource);
		}
		
		for (String fileName : buf) {
			IFile file = appFolder.getFile(fileName);
			if (file == null || !file.exists()) {
				continue;
			}

			IPath path = file.getFullPath();
			// add new extension ".bak" to file
			path = path.addFileExtension(IOcfTizenConstants.FILE_EXTENSION_BACKUP);
			IFile bakFile = project.getWorkspace().getRoot().getFile(path);
			InputStream is = null;
			try {
				// An existing backup is overwritten with the file's contents and the source file
				// stays; otherwise the source file is moved away.
				if (bakFile != null && bakFile.exists()) {
					is = file.getContents();
					bakFile.setContents(is, true, true, monitor);
				} else {
					file.move(path, true, true, monitor);
				}
			} catch (CoreException e) {
				// A failure on one file is logged and the loop moves on to the next.
				logger.error(e.getLocalizedMessage());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return true;
	}

	private void ensureEmptyFile(IFile file, IProgressMonitor monitor) throws CoreException {
		// Zero bytes either create the file or truncate an existing one.
		ByteArrayInputStream is = new ByteArrayInputStream("".getBytes());
		if (file.exists()) {
			file.setContents(is, true, true, monitor);
		} else {
			file.create(is, true, monitor);
		}
	}

	private String getFilecomment(IFile file) throws CoreException {
		ITranslationUnit tu = CoreModelUtil.findTranslationUnit(file);
		return CodeGeneration.getFileComment(tu, IOcfTizenConstants.LINE_DELIMITER_FOR_CODE_GEN);
	}

	/**
	 * Output is rendered fully in memory first, so a template failure does not change the file.
	 */
	private void processTemplate(Template tpl, Object data, IFile file, IProgressMonitor monitor)
			throws TemplateException, IOException, CoreException {
		Writer out = new StringWriter();
		tpl.process(data, out);

		ByteArrayInputStream is = new ByteArrayInputStream(out.toString().getBytes());
		if (file.exists()) {
			file.setContents(is, true, true, monitor);
		} else {
			file.create(is, true, monitor);
		}
	}

	@Override
	public IFile getGeneratedDeviceDefJsonFile(IProject project) {
		if (project == null) {
			return null;
		}
		return project.getFile(IOcfTizenConstants.DEFAULT_FS_CONTENTS_LOCATION + File.separator + IOcfTizenConstants.FILE_DEVICE_DEF_JSON);
	}

	private void ensureFilename(IProject project, DeviceModel deviceModel) {
		FilePath filepath = deviceModel.getConfiguration().getFilePath();
		// Each of the four paths keeps only its last name element, e.g. "keys/device.key" becomes
		// "device.key".
		filepath.setSvrdb(new File(filepath.getSvrdb()).getName());
		filepath.setProvisioning(new File(filepath.getProvisioning()).getName());
		filepath.setCertificate(new File(filepath.getCertificate()).getName());
		filepath.setPrivateKey(new File(filepath.getPrivateKey()).getName());
		deviceModel.getConfiguration().setFilePath(filepath);
	}
}
