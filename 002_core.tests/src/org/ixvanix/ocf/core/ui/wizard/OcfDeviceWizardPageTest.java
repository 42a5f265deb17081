/*
 * Drives OcfDeviceWizardPage in a real SWT shell against a real workspace project. The project
 * ocfpage gets res/device_def.json holding the ext_lamp.json contributed model. The page is built
 * on a selection of that project, and the test then checks its tabs and completion state. Edits go
 * through type and checkAll, which raise the events a user's keystroke or click would. The finally
 * block disposes the shell and deletes the project, so a rerun can create it again.
 */
package org.ixvanix.ocf.core.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.ocf.core.model.ext.ExtDeviceModel;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.Widgets;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.junit.jupiter.api.Test;

class OcfDeviceWizardPageTest {

	/**
	 * Job 3: the page opened on a project holding res/device_def.json selects a Current tab with
	 * that model, its meta filled from the RAMLs. Jobs 8 and 9: the page completes only while
	 * vendorId is set, manufacturerName is four letters or digits and the checked URIs are unique.
	 */
	@Test
	void showsProjectModelAndCompletesOnlyWhenValid() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("ocfpage");
		project.create(null);
		project.open(null);
		IFolder res = project.getFolder("res");
		res.create(true, true, null);
		// The map is keyed by file name, so this needs a bundle contributing ext_lamp.json.
		String json = ResourceUtil.deviceModelToJsonString(ExtDeviceModel.getExtDeviceModel().get("ext_lamp.json"));
		res.getFile("device_def.json").create(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), true, null);
		Shell shell = new Shell();
		try {
			OcfDeviceWizardPage page = new OcfDeviceWizardPage();
			// The selection is handed over before createControl builds the widgets the assertions
			// read.
			page.setSelection(new StructuredSelection(project));
			page.createControl(shell);

			TabFolder tabs = Widgets.find(shell, TabFolder.class).get(0);
			assertEquals(2, tabs.getSelectionIndex());
			assertEquals("Current", tabs.getItem(2).getText());
			DeviceModel current = page.getSelectedDeviceModel();
			// The Current tab's item data is its TableViewer. DeviceModel does not override
			// equals, so this checks that the input list holds exactly the selected model
			// instance.
			assertEquals(List.of(current), ((TableViewer) tabs.getItem(2).getData()).getInput());
			assertEquals("Ext Lamp", current.getDevice().get(0).getSpecification().getDevice().getDeviceName());
			assertEquals(2, current.getMeta().getResDesc().size());
			assertTrue(page.isPageComplete());

			Text vendorId = Widgets.box(shell, "Vendor Id");
			Text manufacturerName = Widgets.box(shell, "Manufacturer Name");
			// An empty vendor id alone makes the page incomplete.
			type(vendorId, "");
			assertFalse(page.isPageComplete());
			type(vendorId, "ext");
			// "AB1" has three characters and still fails, though vendorId is set again.
			type(manufacturerName, "AB1");
			assertFalse(page.isPageComplete());
			type(manufacturerName, "AB12");
			assertTrue(page.isPageComplete());
			// the tab lists the name typed in the box
			type(Widgets.box(shell, "Device Name"), "Ext Lamp 2");
			// Row 0 of the Current table shows the new name, so the table is refreshed from the
			// model the box writes.
			assertEquals("Ext Lamp 2", ((TableViewer) tabs.getItem(2).getData()).getTable().getItem(0).getText());

			// Index 1 is the second single resource of the first device in the live model, so
			// setUri changes what the page validates.
			Single level = current.getDevice().get(0).getResources().getSingle().get(1);
			level.setUri("/switch");
			// Checking all resources again makes the page re-read the edited URIs. With two
			// resources on /switch, it stays incomplete.
			checkAll(shell);
			assertFalse(page.isPageComplete());
			level.setUri("/level");
			checkAll(shell);
			assertTrue(page.isPageComplete());
		} finally {
			shell.dispose();
			// force true deletes the project's files from disk as well.
			project.delete(true, null);
		}
	}

	private static void type(Text text, String value) {
		text.setText(value);
		// setText sends no KeyUp event, so one is fired by hand.
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	/** ResourceView's select-all box. */
	private static void checkAll(Shell shell) {
		// The first check-style button found stands for the select-all box. get() throws if the
		// shell has no check button.
		Button all = Widgets.find(shell, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
		all.setSelection(true);
		// Button.setSelection sends no Selection event, so it is fired here.
		all.notifyListeners(SWT.Selection, new Event());
	}
}
