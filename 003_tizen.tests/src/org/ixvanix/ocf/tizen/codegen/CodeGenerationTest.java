/*
 * Drives Tizen code generation end to end in a live workspace. It builds projects laid out like
 * Tizen native projects and fills the device wizard page on a hidden shell. It then presses Finish
 * and checks the generated C sources and headers, the master and resource JSON files, and the flag
 * the returned map gives each written file. Further tests call the older generator directly,
 * covering its device_def.json, its .bak backups and its monitor handling. The last test checks
 * how DeviceDataProxy names resources and rejects an unknown property type. The project and tab
 * helpers are public because the handler test reuses them.
 */
package org.ixvanix.ocf.tizen.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.model.CoreModelUtil;
import org.eclipse.cdt.ui.CodeGeneration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Property;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.wizard.OcfDeviceWizardPage;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.ixvanix.ocf.tizen.codegen.template.datamodel.ResourceData;
import org.ixvanix.ocf.tizen.exception.UnknownPropertyTypeException;
import org.junit.jupiter.api.Test;

public class CodeGenerationTest {

	/** A workspace project laid out as a Tizen native project: res/ and shared/res/. */
	public static IProject project(String name) throws Exception {
		// A project left by an earlier run is deleted with its contents, so each test starts from
		// an empty project.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		// shared must exist before shared/res can be created inside it.
		project.getFolder("res").create(true, true, null);
		project.getFolder("shared").create(true, true, null);
		project.getFolder("shared/res").create(true, true, null);
		return project;
	}

	/**
	 * Matches on the device name in the first device's specification; get throws
	 * NoSuchElementException when no model matches, which fails the test.
	 */
	static DeviceModel named(java.util.Collection<DeviceModel> models, String name) {
		return models.stream().filter(m -> name.equals(m.getDevice().get(0).getSpecification().getDevice().getDeviceName()))
				.findFirst().get();
	}

	static DeviceModel light() throws Exception {
		return named(ModelManager.loadDeviceModels().values(), "Light");
	}

	static String read(IFile file) throws Exception {
		// Reads through the file system location and decodes with the platform's default charset.
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()));
	}

	/**
	 * The URIs of the first device's single resources, in model order.
	 */
	static List<String> uris(DeviceModel model) {
		return model.getDevice().get(0).getResources().getSingle().stream().map(Single::getUri)
				.collect(Collectors.toList());
	}

	/** The viewer of the DeviceView tab with the given label. */
	public static TableViewer tab(Control control, String label) {
		// A depth-first search of the widget tree that relies on each tab item carrying its
		// TableViewer as data; it returns null when no tab has the label.
		if (control instanceof TabFolder) {
			for (TabItem item : ((TabFolder) control).getItems()) {
				if (item.getText().equals(label)) {
					return (TableViewer) item.getData();
				}
			}
		}
		// A TabFolder is also a Composite, so its children are searched after its own items.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				TableViewer viewer = tab(child, label);
				if (viewer != null) {
					return viewer;
				}
			}
		}
		return null;
	}

	/**
	 * The wizard page on the project, as the wizard builds it, with a Default model chosen (after the
	 * edit) and Finish pressed.
	 */
	@SuppressWarnings("unchecked")
	static Map<IFile, Boolean> finish(IProject project, String deviceName, Consumer<DeviceModel> edit) {
		// The finally block disposes this shell even when building or finishing the page throws.
		Shell shell = new Shell();
		try {
			OcfDeviceWizardPage page = new OcfDeviceWizardPage();
			// The selected project is the one the page works on, as when the wizard opens from
			// that project.
			page.setSelection(new StructuredSelection(project));
			page.createControl(shell);
			// With a null name nothing is chosen, and the page keeps the model it loaded for the
			// project, which the unchanged-model test relies on.
			if (deviceName != null) {
				TableViewer viewer = tab(shell, "Default");
				DeviceModel model = named((List<DeviceModel>) viewer.getInput(), deviceName);
				// The edit runs before the selection, so the page sees the changed model.
				edit.accept(model);
				viewer.setSelection(new StructuredSelection(model));
			}
			return page.performFinish(project, new NullProgressMonitor());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void finishGeneratesThroughTheRegisteredGenerator() throws Exception {
		IProject project = project("FinishLight");
		Map<IFile, Boolean> map = finish(project, "Light", m -> {});
		// The main source takes the project name in lower case, so FinishLight gives
		// src/finishlight.c.
		for (String name : new String[] { "src/finishlight.c", "src/thing_master_user.c", "src/thing_resource_user.c",
				"inc/thing_master_user.h", "inc/thing_resource_user.h", "inc/log.h" }) {
			assertTrue(project.getFile(name).exists(), name);
		}
		IFile switchC = project.getFile("src/resource_switch.c");
		// The comparison is order-sensitive: the map must list files in the order generated,
		// switch before brightness, and only those two are flagged true.
		assertEquals(List.of(switchC, project.getFile("src/resource_brightness.c")),
				map.keySet().stream().filter(map::get).collect(Collectors.toList()));
		String code = read(switchC);
		// The switch source must open with the CDT file comment for its translation unit, joined
		// with "\n".
		assertTrue(code.startsWith(CodeGeneration.getFileComment(CoreModelUtil.findTranslationUnit(switchC), "\n")), code);
		assertTrue(code.contains("#define RES_SWITCH \"/switch\"") && code.contains("#define PROP_VALUE \"value\"")
				&& code.contains("handle_set_switch(") && code.contains(" * Turns the device on or off."), code);
		assertTrue(read(project.getFile("src/thing_resource_user.c")).contains("return handle_get_brightness(req_msg, resp_rep);"));

		IFile master = project.getFile("shared/res/master.json");
		IFile resource = project.getFile("shared/res/resource.json");
		assertEquals(Boolean.FALSE, map.get(master));
		assertEquals(Boolean.FALSE, map.get(resource));
		// Reading master.json and resource.json back must rebuild the same two resources and their
		// two resource types.
		DeviceModel back = ResourceUtil.generateDeviceModelFromMasterAndResource(
				ResourceUtil.masterModelFromJson(master.getLocation().toFile()),
				ResourceUtil.resourceModelFromJson(resource.getLocation().toFile()));
		assertEquals(List.of("/switch", "/brightness"), uris(back));
		assertEquals(2, back.getResourceTypes().size());
	}

	@Test
	void finishGeneratesNothingWhenAResourceTypeIsMissing() throws Exception {
		IProject project = project("MissingType");
		Map<IFile, Boolean> map = finish(project, "Light",
				m -> m.getDevice().get(0).getResources().getSingle().get(1).getTypes().set(0, "no.such"));
		assertEquals(Map.of(), map);
		assertFalse(project.getFolder("src").exists());
	}

	@Test
	void finishOnTheUnchangedCurrentModelOnlyRewritesTheJson() throws Exception {
		IProject project = project("CurrentLight");
		IFile deviceDef = project.getFile("res/device_def.json");
		// Writing the Light model as res/device_def.json makes it the project's current model, so
		// Finish with nothing chosen rewrites only the two JSON files, both flagged false.
		deviceDef.create(new java.io.ByteArrayInputStream(new Gson().toJson(light()).getBytes()), true, null);

		Map<IFile, Boolean> map = finish(project, null, null);

		assertEquals(Map.of(project.getFile("shared/res/master.json"), false,
				project.getFile("shared/res/resource.json"), false), map);
		assertFalse(project.getFolder("src").exists());
	}

	@Test
	void oldGeneratorWritesDeviceDefWithoutMetaAndBacksUp() throws Exception {
		IProject project = project("OldLight");
		DeviceModel model = light();
		// A certificate path with a folder; the written device_def.json keeps only the file name,
		// device.pem.
		model.getConfiguration().getFilePath().setCertificate("certs/device.pem");
		TizenCodeGeneratorOld generator = new TizenCodeGeneratorOld();

		Map<IFile, Boolean> map = generator.generateCode(project, model, new NullProgressMonitor());
		for (String name : new String[] { "src/oldlight.c", "inc/thing.h", "src/thing.c", "inc/log.h" }) {
			assertFalse(map.get(project.getFile(name)), name);
		}
		assertTrue(map.get(project.getFile("src/common_handlers.c")));
		assertTrue(map.get(project.getFile("src/resource_switch.c")));
		// thing.c refers to the JSON file by its name.
		assertTrue(read(project.getFile("src/thing.c")).contains("#define JSON_FILE \"device_def.json\""));
		File deviceDef = project.getFile("res/device_def.json").getLocation().toFile();
		DeviceModel written = ResourceUtil.deviceModelFromJson(deviceDef);
		assertNull(written.getMeta());
		assertEquals("device.pem", written.getConfiguration().getFilePath().getCertificate());
		assertEquals(uris(model), uris(written));

		// A second run copies each existing source to a .bak beside it before writing the new
		// file.
		generator.generateCode(project, model, new NullProgressMonitor());
		for (String name : new String[] { "oldlight.c", "thing.c", "common_handlers.c", "resource_switch.c" }) {
			assertTrue(project.getFile("src/" + name + ".bak").exists(), name);
			assertTrue(project.getFile("src/" + name).exists(), name);
		}

		// a failure still ends the monitor
		boolean[] done = { false };
		// A property of type 10, which the proxy test below shows is rejected as unknown, makes
		// this run fail.
		model.getResourceTypes().get(0).getProperties().set(0, new Property("x", 10, true, 3));
		// The overridden done records that the generator still ended the monitor after the
		// failure.
		generator.generateCode(project, model, new NullProgressMonitor() {
			@Override
			public void done() {
				done[0] = true;
			}
		});
		assertTrue(done[0]);
	}

	@Test
	void proxyGivesUniqueIdsAndRejectsUnknownTypes() {
		// Both /a-b and /a_b reduce to a_b, and resource /a-b has types t and u, which both define
		// x.
		DeviceModel model = new Gson().fromJson("""
				{"device": [{"resources": {"single": [
				  {"uri": "/a-b", "types": ["t", "u"]}, {"uri": "/a_b", "types": ["t"]}], "collection": []}}],
				 "resourceTypes": [{"type": "t", "properties": [{"key": "x", "type": 1, "rw": 3}]},
				  {"type": "u", "properties": [{"key": "x", "type": 1, "rw": 1}]}]}""", DeviceModel.class);
		List<ResourceData> resources = new DeviceDataProxy("device_def.json", model).get().getResourceDatas();
		// The first resource keeps a_b; the clash gives the second a _0 suffix, which its constant
		// RES_A_B_0 carries too.
		assertEquals("a_b", resources.get(0).getUniqueName());
		assertEquals("a_b_0", resources.get(1).getUniqueName());
		assertEquals("RES_A_B_0", resources.get(1).getGlobalConstVar());
		// The two x properties of t and u merge into one.
		assertEquals(1, resources.get(0).getPropertyDatas().size());

		model.getResourceTypes().get(0).getProperties().set(0, new Property("x", 10, true, 3));
		// The proxy constructor itself throws, before get is reached.
		assertThrows(UnknownPropertyTypeException.class, () -> new DeviceDataProxy("device_def.json", model));
	}
}
