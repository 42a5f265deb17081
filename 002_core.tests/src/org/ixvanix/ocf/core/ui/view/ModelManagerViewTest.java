package org.ixvanix.ocf.core.ui.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.ui.Widgets;
import org.ixvanix.ocf.core.ui.event.ModelObservables;
import org.junit.jupiter.api.Test;

class ModelManagerViewTest {

	/**
	 * Jobs 1, 17 and 12: the five views drawn on one observable, the test fragment's extDeviceModel
	 * contribution in the Default tab, and PropertyView following the selected device and resource.
	 */
	@Test
	@SuppressWarnings("unchecked")
	void viewsShowContributedModelAndItsProperties() throws Exception {
		Shell shell = new Shell();
		try {
			shell.setLayout(new GridLayout());
			new ModelManagerView().create(shell, new ModelObservables());

			List<Group> groups = Widgets.find(shell, Group.class);
			assertEquals(List.of("Model Server", "Device/Platform", "Resource/Property"),
					groups.stream().map(Group::getText).collect(Collectors.toList()));
			assertEquals(List.of(1, 2, 2), groups.stream().map(g -> g.getChildren().length).collect(Collectors.toList()));

			TabFolder tabs = Widgets.find(shell, TabFolder.class).get(0);
			TableViewer defaults = (TableViewer) tabs.getItem(0).getData();
			DeviceModel ext = ((List<DeviceModel>) defaults.getInput()).stream().filter(m -> "Ext Lamp"
					.equals(m.getDevice().get(0).getSpecification().getDevice().getDeviceName())).findFirst().get();
			defaults.setSelection(new StructuredSelection(ext));

			List<Table> tables = Widgets.find(shell, Table.class);
			Table resources = tables.stream().filter(t -> (t.getStyle() & SWT.CHECK) != 0).findFirst().get();
			Table properties = tables.stream().filter(Table::getHeaderVisible).findFirst().get();
			assertEquals(2, resources.getItemCount());

			Widgets.selectRow(resources, 0);
			TableItem row = properties.getItem(0);
			assertEquals(List.of("value", "BOOLEAN", "RW", "true"),
					List.of(row.getText(0), row.getText(1), row.getText(2), row.getText(3)));
			// the model defines no properties for the second resource's type
			Widgets.selectRow(resources, 1);
			assertEquals(0, properties.getItemCount());
			// a second oic.r.switch.binary resource adds a second copy of that type to the model;
			// its properties are still listed once each
			ModelManager.addPredefinedResource(ext, "oic.r.switch.binary", "/roomswitch", true);
			defaults.setSelection(StructuredSelection.EMPTY);
			defaults.setSelection(new StructuredSelection(ext));
			Widgets.selectRow(resources, 2);
			List<String> keys = Arrays.stream(properties.getItems()).map(i -> i.getText(0)).collect(Collectors.toList());
			assertEquals(keys.stream().distinct().collect(Collectors.toList()), keys);
			assertTrue(keys.contains("value"));

			// the empty Custom tab clears the device selection, and the properties with it
			Widgets.selectRow(resources, 0);
			tabs.setSelection(1);
			tabs.notifyListeners(SWT.Selection, new Event());
			assertEquals(0, properties.getItemCount());
		} finally {
			shell.dispose();
		}
	}
}
