package org.ixvanix.ocf.core.ui.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.Widgets;
import org.ixvanix.ocf.core.ui.event.ModelObservables;
import org.ixvanix.ocf.core.ui.event.ModelType;
import org.ixvanix.ocf.core.ui.view.dialog.DeviceImportDialog;
import org.ixvanix.ocf.core.util.InstallPathConfig;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 4, 5, 6, 7 and 11: DeviceView's toolbar and ResourceView's Restore on one observable. */
class DeviceViewTest {

	private static final File CUSTOM = ResourceUtil.getUserDeviceFile(IOcfConstants.FOLDER_OCFDATA_CUSTOM);
	private final Display display = Display.getCurrent();
	private final Shell shell = new Shell();
	private final DeviceView view = new DeviceView();

	/** Bounds every wait: a dialog found open on two checks in a row is closed. */
	private final Runnable guard = new Runnable() {
		private final Set<Shell> seen = new HashSet<>();

		@Override
		public void run() {
			for (Shell s : display.getShells()) {
				if (s.getParent() != null && s.isVisible() && !seen.add(s)) {
					s.close();
				}
			}
			display.timerExec(2000, this);
		}
	};

	{
		display.timerExec(2000, guard);
	}

	private final ModelObservables observable = new ModelObservables();

	private TabFolder draw() {
		view.create(shell, observable);
		new ResourceView().create(shell, observable);
		return Widgets.find(shell, TabFolder.class).get(0);
	}

	@AfterEach
	void dispose() {
		display.timerExec(-1, guard);
		shell.dispose();
	}

	private Table resources() {
		return Widgets.find(shell, Table.class).stream().filter(t -> (t.getStyle() & SWT.CHECK) != 0).findFirst().get();
	}

	@SuppressWarnings("unchecked")
	private static List<DeviceModel> models(TabFolder tabs, int tab) {
		return (List<DeviceModel>) ((TableViewer) tabs.getItem(tab).getData()).getInput();
	}

	/** Selects the model of that device name in the tab, then unchecks the resource rows given. */
	private DeviceModel select(TabFolder tabs, int tab, String name, int... unchecked) {
		tabs.setSelection(tab);
		DeviceModel model = models(tabs, tab).stream().filter(m -> name.equals(deviceName(m))).findFirst().get();
		((TableViewer) tabs.getItem(tab).getData()).setSelection(new StructuredSelection(model));
		for (int row : unchecked) {
			check(resources(), row, false);
		}
		return model;
	}

	private static void check(Table table, int row, boolean checked) {
		Event e = new Event();
		e.detail = SWT.CHECK;
		e.item = table.getItem(row);
		table.getItem(row).setChecked(checked);
		table.notifyListeners(SWT.Selection, e);
	}

	private static String deviceName(DeviceModel m) {
		return m.getDevice().get(0).getSpecification().getDevice().getDeviceName();
	}

	private static List<String> uris(DeviceModel m) {
		return m.getDevice().get(0).getResources().getSingle().stream().map(Single::getUri).collect(Collectors.toList());
	}

	private Button button(String tip) {
		return Widgets.find(shell, Button.class).stream().filter(b -> tip.equals(b.getToolTipText())).findFirst().get();
	}

	private static void click(Button button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Queued before the click that opens the dialog of that title: the step runs inside its modal loop. */
	private void onDialog(String title, Consumer<Shell> step) {
		display.timerExec(100, () -> Stream.of(display.getShells()).filter(s -> title.equals(s.getText())).findFirst().ifPresent(step));
	}

	private static Button ok(Shell dialog) {
		return Widgets.find(dialog, Button.class).stream().filter(b -> Integer.valueOf(0).equals(b.getData())).findFirst().get();
	}

	private static void type(Shell dialog, String name) {
		Widgets.box(dialog, Messages.DeviceImportDialog_DeviceName).setText(name);
	}

	@Test
	void importRejectsBadFileAndChecksTheName() throws Exception {
		File bad = File.createTempFile("bad", ".json");
		Files.writeString(bad.toPath(), "{\"device\":[]}");
		assertFalse(ResourceUtil.isValidDeviceModel(ResourceUtil.deviceModelFromJson(bad)));
		bad.delete();

		File taken = new File(CUSTOM, "junittaken.json");
		Files.writeString(taken.toPath(), "{}");
		DeviceImportDialog dialog = new DeviceImportDialog(null);
		List<Object> seen = new ArrayList<>();
		onDialog("Device Model Information", s -> {
			for (String name : new String[] { "junittaken", "a/b", "My Lamp-2" }) {
				type(s, name);
				seen.add(ok(s).isEnabled());
				seen.add(dialog.getMessage());
			}
			click(ok(s));
		});
		try {
			assertEquals(Window.OK, dialog.open());
		} finally {
			taken.delete();
		}
		assertEquals(List.of(false, Messages.DeviceImportDialog_ValidationDuplicationError, false,
				Messages.DeviceImportDialog_ValidationFileError, true, Messages.DeviceImportDialog_DialogMessage), seen);
		assertEquals("My Lamp-2", dialog.getDeviceName());
	}

	@Test
	void exportWritesCheckedResourcesWithoutMeta() throws Exception {
		select(draw(), 0, "Thermostat", 0);
		Method clone = DeviceView.class.getDeclaredMethod("cloneDeviceModelFromResources");
		clone.setAccessible(true);
		// then as exportDeviceModel does with the file that the FileDialog gives
		DeviceModel cloned = (DeviceModel) clone.invoke(view);
		cloned.setMeta(null);
		File file = File.createTempFile("export", ".json");
		ResourceUtil.deviceModelToJsonFile(cloned, file);
		DeviceModel written = ResourceUtil.deviceModelFromJson(file);
		assertFalse(Files.readString(file.toPath()).contains("\"meta\""));
		file.delete();
		assertEquals(List.of("/switch"), uris(written));
		assertEquals("oic.r.switch.binary", written.getResourceTypes().stream().map(t -> t.getType()).collect(Collectors.joining()));
	}

	@Test
	void saveAsAddsCustomModelWithCheckedResources() throws Exception {
		TabFolder tabs = draw();
		// the reload a model update sends first: the tabs must show the reloaded lists
		observable.notifyChangedModel(ModelType.REMOTE, null, null);
		select(tabs, 0, "Light", 1);
		String name = "junitsave" + System.nanoTime();
		File file = new File(CUSTOM, name + ".json");
		onDialog("Device Model Information", s -> {
			type(s, name);
			click(ok(s));
		});
		try {
			click(button("Save As"));
			assertTrue(models(tabs, 1).stream().anyMatch(m -> name.equals(deviceName(m))));
			assertEquals(List.of("/switch"), uris(ResourceUtil.deviceModelFromJson(file)));
		} finally {
			file.delete();
		}
	}

	@Test
	void deleteRemovesCustomModelAndClearsSelection() throws Exception {
		DeviceModel model = ModelManager.loadDeviceModels().get("light.json");
		String name = "junitdelete" + System.nanoTime();
		model.getDevice().get(0).getSpecification().getDevice().setDeviceName(name);
		ModelManager.addDeviceModelToCustom(name, model);
		File file = new File(CUSTOM, name + ".json");
		try {
			TabFolder tabs = draw();
			DeviceModel shown = select(tabs, 1, name);
			onDialog(Messages.DeviceView_ConfirmDeleteDeviceTitle, s -> click(ok(s)));
			click(button("Delete"));
			assertFalse(file.exists());
			assertFalse(models(tabs, 1).contains(shown));
			assertEquals(0, resources().getItemCount());
			assertFalse(button("Delete").isEnabled());
		} finally {
			file.delete();
		}
	}

	@Test
	void eachProjectModelGetsItsOwnSelectedCurrentTabAndNoDataPathLeavesCustomEmpty() throws Exception {
		TabFolder tabs = draw();
		observable.notifySelection(ModelType.INITIAL, ModelManager.loadDeviceModels().get("light.json"));
		observable.notifySelection(ModelType.INITIAL, ModelManager.loadDeviceModels().get("thermostat.json"));
		assertEquals(3, tabs.getSelectionIndex());

		// without sdk.info there is no data path, so no custom models
		Field dataPath = InstallPathConfig.class.getDeclaredField("sdkDataPath");
		dataPath.setAccessible(true);
		Object path = dataPath.get(null);
		dataPath.set(null, null);
		try {
			Shell other = new Shell(shell);
			new DeviceView().create(other, new ModelObservables());
			assertEquals(List.of(), models(Widgets.find(other, TabFolder.class).get(0), 1));
		} finally {
			dataPath.set(null, path);
		}
	}

	/** Job 10: the Add Resource dialog's filter, check marks and uri, then OK. */
	@Test
	void addResourceDialogAddsCheckedTypesWithEditedUri() throws Exception {
		DeviceModel model = select(draw(), 0, "Light");
		int size = uris(model).size();
		List<Object> seen = new ArrayList<>();
		onDialog("Add Resource - Light ", s -> {
			Table table = Widgets.find(s, Table.class).get(0);
			Text filter = Widgets.find(s, Text.class).get(0);
			Text uri = Widgets.find(s, Text.class).get(2);
			check(table, 0, true);
			filter.setText("switch");
			seen.add(table.getItemCount());
			seen.add(table.getItem(0).getChecked());
			filter.setText("");
			seen.add(table.getItem(0).getChecked());
			Widgets.selectRow(table, 1);
			uri.setText("/myswitch");
			uri.notifyListeners(SWT.FocusOut, new Event());
			Widgets.selectRow(table, 0);
			Widgets.selectRow(table, 1);
			uri.notifyListeners(SWT.FocusOut, new Event());
			seen.add(uri.getText());
			check(table, 1, true);
			click(ok(s));
		});
		click(button("Add resource"));
		assertEquals(List.of(1, false, true, "/myswitch"), seen);
		assertEquals(size + 2, uris(model).size());
		assertEquals("/myswitch", uris(model).get(size + 1));
	}

	@Test
	void restoreGivesBackFirstShownResources() throws Exception {
		TabFolder tabs = draw();
		DeviceModel model = select(tabs, 0, "Light");
		String shown = new Gson().toJson(model);
		ModelManager.removeResource(model, "/switch");
		select(tabs, 0, "Light", 0);
		onDialog(Messages.ResourceView_ConfirmResetDialogTitle, s -> click(ok(s)));
		click(button("Restore default"));
		assertEquals(shown, new Gson().toJson(model));
		assertEquals(2, Stream.of(resources().getItems()).filter(TableItem::getChecked).count());
	}
}
