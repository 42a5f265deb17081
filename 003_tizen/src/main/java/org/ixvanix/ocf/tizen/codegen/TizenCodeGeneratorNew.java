/*
 * Generates the C sources and headers of a Tizen project from a DeviceModel through FreeMarker
 * templates, after backing up the user-editable sources of the previous generation. generateCode
 * first calls processBackup, which rebuilds the previous model from the master and resource JSON
 * files already in the project and moves the source files that model names to ".bak" copies. It
 * then makes sure the source and header folders exist, rewrites both JSON files from the new
 * model, and renders each control template and each per-resource handler template into its own
 * file. The backup has to run first, because generateDeviceDefJsonFile overwrites the very JSON
 * files the backup reads.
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
import org.ixvanix.ocf.core.codegen.ICodeGeneratorNew;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.FilePath;
import org.ixvanix.ocf.core.model.json.MasterModel;
import org.ixvanix.ocf.core.model.json.ResourceModel;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.ixvanix.ocf.tizen.IOcfTizenConstants;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.CFileData;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.DeviceData;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.ResourceData;
import org.ixvanix.ocf.tizen.exception.UnknownPropertyTypeException;

public class TizenCodeGeneratorNew implements ICodeGeneratorNew {
	private static final Logger logger = LoggerFactory.getLogger(TizenCodeGeneratorNew.class);
	
	@Override
	public Map<IFile, Boolean> generateCode(IProject project, DeviceModel deviceModel, IProgressMonitor monitor) {
		// Insertion order follows the order files were written, and every early return hands back
		// whatever was written so far: the JSON files map to false, handler files to true.
		Map<IFile, Boolean> generatedFileMap = new LinkedHashMap<IFile, Boolean>();
		if (project != null && project.exists()) {
			/* Before correlating codes, backup current codes */
			try {
				// Any backup failure is only logged, so generation still goes ahead without
				// backups.
				processBackup(project, monitor);
			} catch (Exception e) {
				logger.error(e.getLocalizedMessage());
			}
			
			IFolder srcFolder = project.getFolder(IOcfTizenConstants.DEFAULT_SOURCE_FILE_LOCATION);
			// Folders are created with force and local set to true; if creation fails nothing has
			// been generated yet and the empty map is returned.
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

			ensureFilename(project, deviceModel);
			
			try {
				// JSON files are written before any C file, so they are in the map even when a
				// later template step fails.
				generatedFileMap.putAll(generateDeviceDefJsonFile(project, deviceModel, monitor));
				Configuration conf = new Configuration(Configuration.VERSION_2_3_26);
				// Templates are looked up on the class path relative to this class in the folder
				// for the new layout, which is how this generator differs from the old one in the
				// templates it picks up.
				conf.setClassForTemplateLoading(TizenCodeGeneratorNew.class, IOcfTizenConstants.FOLDER_CODEGEN_TEMPLATES_NEW);
				conf.setDefaultEncoding("UTF-8");
				// RETHROW makes a template error surface as TemplateException in the catch below
				// instead of being written into the generated file.
				conf.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
				conf.setLogTemplateExceptions(false);

				// The same proxy call is used in processBackup on the old model, so the file names
				// asked of DeviceData there line up with those produced here.
				DeviceDataProxy templateDataProxy = new DeviceDataProxy(IOcfTizenConstants.FILE_DEVICE_DEF_JSON, deviceModel);
				DeviceData deviceData = templateDataProxy.get();

				/* Control codes */
				String[] filenames = {
						IOcfTizenConstants.FILE_MAIN_C,
						IOcfTizenConstants.FILE_MASTER_H,
						IOcfTizenConstants.FILE_MASTER_C,
						IOcfTizenConstants.FILE_RSRC_H,
						IOcfTizenConstants.FILE_RSRC_C,
						IOcfTizenConstants.FILE_LOG_H
				};
				for (String filename : filenames) {
					String mainFilename = null;
					// The main source is named after the project, e.g. project "MyLamp" gives
					// "mylamp.c"; processBackup builds the same name.
					if (IOcfTizenConstants.FILE_MAIN_C.equals(filename)) {
						mainFilename = project.getName().toLowerCase() + ".c";
					} else {
						mainFilename = filename;
					}
					// new files are generated in 'inc' folder ONLY IF they have .h extension.
					IFile out_file = srcFolder.getFile(mainFilename);
					// The folder is chosen from the template name's extension: a name ending in
					// "h" is written to the header folder, anything else to the source folder.
					String ext = FilenameUtil.getExtension(filename);
					if (ext.equals("h")) {
						out_file = incFolder.getFile(mainFilename);
					}
					// The file is made to exist, empty, before its CDT translation unit is looked
					// up for the file comment and before the template output replaces it.
					ensureEmptyFile(out_file, monitor);

					// Each control template is found by appending ".tpl" to its file name.
					Template tpl = conf.getTemplate(filename + ".tpl");
					String filecomment = getFilecomment(out_file);
					CFileData cFileData = new CFileData(deviceData, filecomment);
					processTemplate(tpl, cFileData, out_file, monitor);
				}

				/* Include resource handlers */
				Template tpl = conf.getTemplate(IOcfTizenConstants.FILE_RESOURCE_HANDLERS_C_TPL);
				// Only resources whose needHandlers() is true get a file, all rendered from the
				// one handler template with that resource's data.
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
			} catch (CoreException e) {
				// On any failure the map holds only the files finished before it; the finally
				// block calls monitor.done() on every path, early returns included.
				logger.error(e.getLocalizedMessage(), e);
				return generatedFileMap;
			} catch (TemplateException e) {
				e.printStackTrace();
				return generatedFileMap;
			} catch (IOException e) {
				e.printStackTrace();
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

		// Both paths resolve to null only when project is null; whether the files exist is checked
		// later.
		IFile masterJsonFile = getGeneratedMasterJsonFile(project);
		IFile resourceJsonFile = getGeneratedResourceJsonFile(project);

		if (masterJsonFile == null) {
			logger.error("Master json file does not exist.");
			return generatedFileMap;
		}
		if (resourceJsonFile == null) {
			logger.error("Resource json file does not exist.");
			return generatedFileMap;
		}

		// Pretty printing makes the written JSON multi-line; LeaveDeviceDefinition is the
		// exclusion strategy Gson applies while serializing.
		Gson gson = new GsonBuilder().setExclusionStrategies(new LeaveDeviceDefinition()).setPrettyPrinting().create();

		// Both models start empty and are filled in place from the device model.
		MasterModel masterModel = new MasterModel();
		ResourceUtil.generateMasterFromDeviceModel(masterModel, deviceModel);
		
		ResourceModel resourceModel = new ResourceModel();
		ResourceUtil.generateResourceFromDeviceModel(resourceModel, deviceModel);
		
		ByteArrayInputStream is = null;
		try {
			is =  new ByteArrayInputStream(gson.toJson(masterModel).getBytes());
			// An existing file has its contents replaced (force, keep history); a missing one is
			// created with the same bytes.
			if (masterJsonFile.exists()) {
				masterJsonFile.setContents(is, true,  true,  monitor);
			} else {
				masterJsonFile.create(is,  true,  monitor);
			}
			// JSON entries are recorded with false, unlike handler files.
			generatedFileMap.put(masterJsonFile, false);
			
			is =  new ByteArrayInputStream(gson.toJson(resourceModel).getBytes());
			if (resourceJsonFile.exists()) {
				resourceJsonFile.setContents(is, true,  true,  monitor);
			} else {
				resourceJsonFile.create(is,  true,  monitor);
			}
			generatedFileMap.put(resourceJsonFile, false);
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
	 * Returns false only when either JSON file is absent, meaning there is nothing from a previous
	 * run; every other exit returns true, including the ones that stop before any file is backed
	 * up.
	 */
	private boolean processBackup(IProject project, IProgressMonitor monitor) throws UnknownPropertyTypeException {
		IFile masterJsonFile = getGeneratedMasterJsonFile(project);
		IFile resourceJsonFile = getGeneratedResourceJsonFile(project);

		if (masterJsonFile == null || !masterJsonFile.exists() ||
				resourceJsonFile == null || !resourceJsonFile.exists()) {
			return false;
		}
		
		/* Generate old DataModel */
		File masterFile =  ResourceUtil.iFileToFile(masterJsonFile);
		File resourceFile =  ResourceUtil.iFileToFile(resourceJsonFile);
		// Either file can resolve to null, and then no backup is made.
		if (masterFile == null || resourceFile == null) {
			return true;
		}
		MasterModel masterModel = ResourceUtil.masterModelFromJson(masterFile);
		ResourceModel resourceModel = ResourceUtil.resourceModelFromJson(resourceFile);
		
		DeviceModel deviceModel = ResourceUtil.generateDeviceModelFromMasterAndResource(masterModel,  resourceModel);
		if (deviceModel == null) {
			return true;
		}
		
		DeviceDataProxy templateDataProxy = new DeviceDataProxy(IOcfTizenConstants.FILE_DEVICE_DEF_JSON, deviceModel);
		DeviceData deviceData = templateDataProxy.get();
		if (deviceData == null) {
			return true;
		}
		
		/* Loop through app files and move them to .bak file */
		IFolder appFolder = project.getFolder(IOcfTizenConstants.DEFAULT_SOURCE_FILE_LOCATION);
		if (appFolder == null || !appFolder.exists()) {
			return true;
		}
		
		// Main, master and resource user files and handler files, all looked up in src.
		List<String> buf = new ArrayList<>();
		String main = project.getName().toLowerCase() + ".c";
		buf.add(main);
		String master = deviceData.getMasterUserFilename();
		buf.add(master);
		String rsrc = deviceData.getResourceUserFilename();
		buf.add(rsrc);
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

			// A ".bak" extension is appended to the full name, e.g. "/MyLamp/src/mylamp.c" becomes
			// "/MyLamp/src/mylamp.c.bak".
			IPath path = file.getFullPath();
			// add new extension ".bak" to file
			path = path.addFileExtension(IOcfTizenConstants.FILE_EXTENSION_BACKUP);
			IFile bakFile = project.getWorkspace().getRoot().getFile(path);
			InputStream is = null;
			try {
				// If a backup already exists its contents are replaced and the original stays in
				// place; otherwise the original is moved, so it is gone from the source folder
				// until regeneration writes it again.
				if (bakFile != null && bakFile.exists()) {
					is = file.getContents();
					bakFile.setContents(is, true, true, monitor);
				} else {
					file.move(path, true, true, monitor);
				}
			} catch (CoreException e) {
				logger.error(e.getLocalizedMessage());
				// continue on error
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

	/**
	 * Writes zero bytes, creating the file when missing or truncating it when present.
	 */
	private void ensureEmptyFile(IFile file, IProgressMonitor monitor) throws CoreException {
		ByteArrayInputStream is = new ByteArrayInputStream("".getBytes());
		if (file.exists()) {
			file.setContents(is, true, true, monitor);
		} else {
			file.create(is, true, monitor);
		}
	}

	/**
	 * Builds the file header from the CDT code template for this translation unit, using the
	 * generator's own line delimiter.
	 */
	private String getFilecomment(IFile file) throws CoreException {
		ITranslationUnit tu = CoreModelUtil.findTranslationUnit(file);
		return CodeGeneration.getFileComment(tu, IOcfTizenConstants.LINE_DELIMITER_FOR_CODE_GEN);
	}

	/**
	 * The whole output is rendered into memory before the file is touched, so a template failure
	 * leaves the file as it was before this call.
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
		// Unlike the master and resource files, this path lies under the file-system contents
		// location.
		return project.getFile(IOcfTizenConstants.DEFAULT_FS_CONTENTS_LOCATION + File.separator + IOcfTizenConstants.FILE_DEVICE_DEF_JSON);
	}

	private void ensureFilename(IProject project, DeviceModel deviceModel) {
		FilePath filepath = deviceModel.getConfiguration().getFilePath();
		deviceModel.getConfiguration().setFilePath(filepath);
	}
	
	@Override
	public IFile getGeneratedMasterJsonFile(IProject project) {
		if (project == null) {
			return null;
		}
		// Master and resource JSON files share one folder and differ only in file name.
		return project.getFile(IOcfTizenConstants.DEFAULT_JSON_CONTENTS_LOCATION + File.separator + IOcfTizenConstants.FILE_MASTER_JSON);
	}
	
	@Override
	public IFile getGeneratedResourceJsonFile(IProject project) {
		if (project == null) {
			return null;
		}
		return project.getFile(IOcfTizenConstants.DEFAULT_JSON_CONTENTS_LOCATION + File.separator + IOcfTizenConstants.FILE_RESOURCE_JSON);
	}
}
