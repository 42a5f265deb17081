/*
 * Builds a four-column property table and keeps it in step with the page's selection events. A
 * device selection stores the model and clears the table. A resource selection fills the table
 * with the properties found through that stored model. The order of events matters: until a device
 * has been selected, every resource selection shows an empty table. The label provider turns each
 * Property into its key, its data type name, its access letters and its mandatory flag.
 */
package org.ixvanix.ocf.core.ui.view;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Property;
import org.ixvanix.ocf.core.model.json.ResourceType;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelType;

/**
 * Lists the properties of the selected resource's types, as the selected device model's
 * resourceTypes define them. It empties whenever the device selection changes.
 */
public class PropertyView
{
	/**
	 * getColumnText maps column indices 0 to 3 to these names in order, and any index above 2
	 * falls through to Mandatory.
	 */
	private static final String[] COLUMN_NAMES = { "Property", "Type", "Access", "Mandatory" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * The last device model selected; getProperties looks up resource types in it, and it stays
	 * null until the first device selection.
	 */
	private DeviceModel deviceModel;
	private TableViewer tableViewer;

	public void create(Composite parent, IObservable observable)
	{
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		control.setLayout(new GridLayout(1, true));

		// FULL_SELECTION highlights a whole row rather than only its first cell.
		tableViewer = new TableViewer(control, SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		Table table = tableViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableLayout layout = new TableLayout();
		for (String name : COLUMN_NAMES) {
			new TableColumn(table, SWT.NONE).setText(name);
			// Every column gets weight 1, so the four share the table's width evenly and stay
			// resizable.
			layout.addColumnData(new ColumnWeightData(1, true));
		}
		table.setLayout(layout);
		// The input is the List from getProperties, one row per element; setInput(null) shows no
		// rows.
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setLabelProvider(new PropertyLabelProvider());

		observable.addSelectionObserver(new ISelectionObserver() {

			@Override
			public void select(ModelType type, Object obj)
			{
				// The casts rely on DEVICE events carrying a DeviceModel and RESOURCE events
				// carrying a Single; any other type, such as INITIAL or REMOTE, is ignored.
				if (type == ModelType.DEVICE) {
					deviceModel = (DeviceModel) obj;
					// Any rows shown were looked up in the previous model's resource types, so
					// they are dropped.
					tableViewer.setInput(null);
				} else if (type == ModelType.RESOURCE) {
					tableViewer.setInput(getProperties((Single) obj));
				}
			}
		});
	}

	/**
	 * Walks the model's resource types in order and takes the properties of each type named in the
	 * resource's types, keeping the first property seen for each key. For example, a resource with
	 * types t and u that both define key x gets one row for x, taken from whichever of t or u
	 * comes first in resourceTypes. With no device model the result is empty.
	 */
	private List<Property> getProperties(Single single)
	{
		List<Property> properties = new ArrayList<>();
		if (deviceModel != null) {
			for (ResourceType resourceType : deviceModel.getResourceTypes()) {
				if (single.getTypes().contains(resourceType.getType())) {
					for (Property property : resourceType.getProperties()) {
						// The linear scan means a later type never replaces a key an earlier type
						// already supplied.
						if (properties.stream().noneMatch(p -> p.getKey().equals(property.getKey()))) {
							properties.add(property);
						}
					}
				}
			}
		}
		return properties;
	}

	private static class PropertyLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		@Override
		public Image getColumnImage(Object element, int index)
		{
			// The table shows text only.
			return null;
		}

		@Override
		public String getColumnText(Object element, int index)
		{
			Property property = (Property) element;
			switch (index) {
			case 0:
				return property.getKey();
			case 1:
				// The type is stored as the ordinal of the data type constant.
				return IOcfConstants.PROPERTY_DATA_TYPE.values()[property.getType()].name();
			// rw is a bit mask: the READ bit gives R and the WRITE bit gives W, so both give RW
			// and neither gives an empty cell.
			case 2:
				return ((property.getRw() & IOcfConstants.PROPERTY_RW_READ) != 0 ? "R" : "") //$NON-NLS-1$ //$NON-NLS-2$
						+ ((property.getRw() & IOcfConstants.PROPERTY_RW_WRITE) != 0 ? "W" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			// Index 3, the Mandatory column, shows true or false.
			default:
				return String.valueOf(property.isMandatory());
			}
		}
	}
}
