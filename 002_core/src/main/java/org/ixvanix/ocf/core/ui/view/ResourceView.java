/*
 * Shows the resources of the selected device model in a single-column table with a checkbox per
 * row, plus a toolbar (select-all checkbox, add, restore) and a read-only description area. create
 * builds the widgets and then registers observers on the shared observable. A DEVICE selection or
 * an INITIAL model change runs update(), which keeps two things per model: a list of the checked
 * resources and a Gson deep copy of the model taken the first time the model is seen. redraw()
 * then refills the table, marks duplicate URIs in the checked list, reports the snapshot's list
 * against the checked list to observers and re-syncs the row checkboxes.
 */
package org.ixvanix.ocf.core.ui.view;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Device_;
import org.ixvanix.ocf.core.model.json.ResDesc;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.event.IModelObserver;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelType;
import org.ixvanix.ocf.core.ui.view.dialog.ResourceDialog;
import org.ixvanix.ocf.core.util.EclipseResourceUtil;
import org.ixvanix.ocf.core.util.ResourceUtil;

public class ResourceView
{
	/**
	 * Built once when the class loads, so every instance shares these toolbar images.
	 */
	private static Logger logger = LoggerFactory.getLogger(ResourceView.class);
	private static Image addImage = IDEWorkbenchPlugin.getIDEImageDescriptor("obj16/includeMode_filter.png")
			.createImage();
	private static Image restoreImage = IDEWorkbenchPlugin.getIDEImageDescriptor("elcl16/refresh_nav.png")
			.createImage();
	private static final int COMPONENT_MIN_HEIGHT = 80;
	private static final int TOOLBAR_ICON_SIZE = 20;
	/**
	 * Arguments in order are the URI, the interface list's toString and the text found by
	 * getDescription.
	 */
	private static final String DESCRIPTION_FORMAT = "[information]\n - uri: %s\n -interfaces: %s\n\n[description]\n%s";

	/**
	 * Per device model, the resources currently checked. They are the same Single objects as in
	 * the model's own list, so the contains and remove calls in redraw and in the check listener
	 * match by equality.
	 */
	private Map<DeviceModel, List<Single>> singleListMap;
	/**
	 * Per device model, the Gson copy made by update() the first time the model is shown.
	 * resetResources restores from it, and redraw reports its resource list as the old value.
	 */
	private Map<DeviceModel, DeviceModel> originDeviceModelMap;
	/**
	 * URIs that occur more than once among the checked resources. checkDuplicatedUri rebuilds it
	 * on every redraw, and the label provider reads it to show the error icon and tooltip.
	 */
	private List<String> duplicatedUriList;

	private IObservable observable;
	private DeviceModel deviceModel;
	private Composite control;
	private TableViewer tableViewer;
	private Button selectCheckBtn;
	private Button insertBtn;
	private Button resetBtn;
	private Text descText;

	public void create(Composite parent, IObservable observable)
	{
		this.observable = observable;
		singleListMap = new HashMap<>();
		originDeviceModelMap = new HashMap<>();
		duplicatedUriList = new ArrayList<>();

		// Create the container
		control = new Composite(parent, SWT.NONE);

		// Set layout and layout data
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
		control.setLayoutData(gd);
		control.setLayout(new GridLayout(1, true));

		// The widgets must exist before the observers are registered, because the handlers write
		// to descText, tableViewer and the toolbar buttons. changeStateToolbar then disables the
		// buttons, since no device model is selected yet.
		createToolbar();
		createTableViewer();
		createDescription();

		registerObserver();
		changeStateToolbar();
	}

	private void registerObserver()
	{
		observable.addSelectionObserver(new ISelectionObserver() {

			@Override
			public void select(ModelType type, Object obj)
			{
				// A new device clears the old description. A null device empties the table instead
				// of calling update(), which needs a model.
				if (type == ModelType.DEVICE) {
					descText.setText(""); //$NON-NLS-1$
					deviceModel = (DeviceModel) obj;

					if (deviceModel != null) {
						update();
					} else {
						tableViewer.getTable().removeAll();
					}

					changeStateToolbar();
				} else if (type == ModelType.RESOURCE) {
					// The description uses meta from the current deviceModel, so it only matches
					// when the resource belongs to the selected device.
					Single single = (Single) obj;
					String desc = String.format(
							DESCRIPTION_FORMAT, 
							single.getUri(), 
							single.getInterfaces().toString(), 
							getDescription(single.getUri())
							);
					descText.setText(desc);
				}
			}
		});

		observable.addChangedModelObserver(new IModelObserver() {

			@Override
			public void change(ModelType type, Object oldObj, Object newObj)
			{
				// Reloads the current device model; update() dereferences deviceModel, so this
				// expects a device to be selected already.
				if (type == ModelType.INITIAL) {
					update();
				}
			}
		});
	}

	private void addResources()
	{
		if (!ResourceUtil.isValidDeviceModel(deviceModel)) {
			return;
		}

		Device device = deviceModel.getDevice().get(0);
		Device_ device_ = device.getSpecification().getDevice();
		String deviceName = device_.getDeviceName();
		String deviceType = device_.getDeviceType();

		ResourceDialog dialog = new ResourceDialog(null);
		dialog.setDeviceInfo(deviceName, deviceType);

		// Each chosen resource with at least one type goes to ModelManager with only its first
		// type. Its visibility flag is true only when the policy equals the visible constant.
		if (dialog.open() == Window.OK) {
			try {
				List<Single> resources = dialog.getResources();
				List<Single> singleList = singleListMap.get(deviceModel);
				List<Single> originSingle = device.getResources().getSingle();
				int originSize = originSingle.size();

				// add predefined resources
				for (Single single : resources) {
					if (single.getTypes().size() > 0) {
						ModelManager.addPredefinedResource(
								deviceModel,
								single.getTypes().get(0), 
								single.getUri(), 
								(single.getPolicy() == IOcfConstants.RESOURCE_POLICY_VISIBLE));
					}
				}

				// Collects whatever entries were appended to the device's list after originSize,
				// so newly added resources start out checked. For example, with 5 resources and 2
				// appended, indices 5 and 6 are added to the checked list.
				for (int i = originSize; i < originSingle.size(); i++) {
					singleList.add(originSingle.get(i));
				}

				redraw(singleList);
			} catch (FileNotFoundException e) {
				// On failure nothing is redrawn, and the checked list keeps its previous contents.
				logger.error(e.getLocalizedMessage());
			}
		}
	}

	private void resetResources()
	{
		if (!ResourceUtil.isValidDeviceModel(deviceModel)) {
			return;
		}

		DeviceModel cloned = originDeviceModelMap.get(deviceModel);
		Gson gson = new Gson();
		// The snapshot goes through another Gson round trip so it stays untouched and can serve
		// later resets.
		String json = gson.toJson(cloned);
		cloned = gson.fromJson(json, DeviceModel.class);

		if (!ResourceUtil.isValidDeviceModel(cloned)) {
			logger.error("fail to clone(device model)"); //$NON-NLS-1$
			return;
		}

		// The restored parts are copied into the existing object rather than replacing it, so
		// deviceModel stays the same key in both maps.
		deviceModel.setConfiguration(cloned.getConfiguration());
		deviceModel.setDevice(cloned.getDevice());
		deviceModel.setMeta(cloned.getMeta());
		deviceModel.setResourceTypes(cloned.getResourceTypes());

		Device device = deviceModel.getDevice().get(0);
		// After a restore every resource is checked again.
		List<Single> singleList = new ArrayList<Single>(device.getResources().getSingle());
		redraw(singleList);
	}

	private String getDescription(String uri)
	{
		if (deviceModel.getMeta() != null) {
			if (uri != null && uri.length() > 0) {
				// Returns the description of the first ResDesc whose resourceUri equals uri. It
				// returns an empty string when there is no meta, the URI is null or empty, or
				// nothing matches.
				Optional<ResDesc> find = deviceModel.getMeta().getResDesc().stream()
						.filter(o -> uri.equals(o.getResourceUri())).findFirst();
				if (find.isPresent()) {
					return find.get().getDesc();
				}
			}
		}

		return ""; //$NON-NLS-1$
	}

	private void checkDuplicatedUri(List<Single> singleList)
	{
		// The first occurrence of a URI goes to the local seen list and each later one to
		// duplicatedUriList. For example, checked URIs a, b, a, a give duplicates [a, a]. Only
		// checked resources count, so unchecking one copy clears the warning.
		duplicatedUriList.clear();
		List<String> duplicatedUri = new ArrayList<>();
		for (Single single : singleList) {
			if (duplicatedUri.contains(single.getUri())) {
				duplicatedUriList.add(single.getUri());
			} else {
				duplicatedUri.add(single.getUri());
			}
		}
	}

	private void redraw(List<Single> singleList)
	{
		checkDuplicatedUri(singleList);

		// update single list
		singleListMap.put(deviceModel, singleList);

		// input
		Device device = deviceModel.getDevice().get(0);
		List<Single> resources = device.getResources().getSingle();
		tableViewer.setInput(resources);
		tableViewer.refresh();

		// notify the change against the original resources
		DeviceModel cloned = originDeviceModelMap.get(deviceModel);
		List<Single> originSingleList = cloned.getDevice().get(0).getResources().getSingle();
		// Observers receive the snapshot's resource list as the old value and the checked list as
		// the new one.
		observable.notifyChangedModel(ModelType.RESOURCE, originSingleList, singleList);
		// This stays true when the table is empty, so the select-all box then shows as checked.
		boolean isSelectAll = true;

		// update checkbox state
		Table table = tableViewer.getTable();
		int count = table.getItemCount();
		for (int i = 0; i < count; i++) {
			// Row i is taken to be resources.get(i); this holds because the content provider
			// returns the list in order and no sorter is set.
			Single single = resources.get(i);
			boolean checked = singleList.contains(single);
			table.getItem(i).setChecked(checked);
			if (isSelectAll && !checked) {
				isSelectAll = false;
			}
		}

		selectCheckBtn.setSelection(isSelectAll);
	}

	/**
	 * Update
	 */
	private void update()
	{
		List<Single> singleList = singleListMap.get(deviceModel);
		// The first time a model is seen, all of its resources start out checked.
		if (singleList == null) {
			Device device = deviceModel.getDevice().get(0);
			singleList = new ArrayList<Single>(device.getResources().getSingle());
			singleListMap.put(deviceModel, singleList);
		}

		DeviceModel cloned = originDeviceModelMap.get(deviceModel);
		if (cloned == null) {
			Gson gson = new Gson();
			String json = gson.toJson(deviceModel);
			cloned = gson.fromJson(json, DeviceModel.class);
			// If the copy is invalid, the method returns without redrawing and no snapshot is
			// stored, so the next update() tries again.
			if (!ResourceUtil.isValidDeviceModel(cloned)) {
				logger.error("fail to clone(device model)"); //$NON-NLS-1$
				return;
			}

			originDeviceModelMap.put(deviceModel, cloned);
		}

		redraw(singleList);
	}

	/**
	 * Set content provider
	 */
	private void setContentProvider()
	{
		tableViewer.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void dispose()
			{}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
			{}

			@Override
			public Object[] getElements(Object elements)
			{
				// The input must be a List. Its order becomes the row order, which the index loop
				// in redraw depends on.
				return ((List<?>) elements).toArray();
			}

		});
	}

	/**
	 * Set label provider
	 */
	private void setLabelProvider()
	{
		tableViewer.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getToolTipText(Object element)
			{
				if (element instanceof Single) {
					Single single = (Single) element;
					String uri = single.getUri();
					if (duplicatedUriList.contains(uri)) {
						// Shown through the tooltip support enabled in createTableViewer, and only
						// for rows whose URI is duplicated among the checked resources.
						return Messages.bind(Messages.ResourceView_UriDuplicationMessage, uri);
					}
				}

				return null;
			}

			@Override
			public Image getImage(Object element)
			{
				if (element instanceof Single) {
					Single single = (Single) element;
					if (duplicatedUriList.contains(single.getUri())) {
			            FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
			            return fieldDecoration.getImage();
					}
				}

				return null;
			}

			@Override
			public String getText(Object element)
			{
				if (element instanceof Single) {
					Single single = (Single) element;
					// The row text is the resource's first type.
					return single.getTypes().get(0);
				}
				return ""; //$NON-NLS-1$
			}

		});
	}

	/**
	 * Register event listener
	 */
	private void registerEvent()
	{
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				// Only the first selected row is forwarded. The selection observer registered
				// above receives it as a RESOURCE selection and fills the description.
				IStructuredSelection ss = (IStructuredSelection) e.getSelection();
				if (ss.size() > 0) {
					Single single = (Single) ss.getFirstElement();
					observable.notifySelection(ModelType.RESOURCE, single);
				}
			}

		});

		tableViewer.getTable().addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event e)
			{
				// Only checkbox toggles are handled; ordinary row clicks are left to the selection
				// listener above.
				if (e.detail == SWT.CHECK) {
					TableItem tableItem = (TableItem) e.item;
					Object obj = tableItem.getData();
					if (obj instanceof Single) {
						Single single = (Single) obj;
						List<Single> singleList = singleListMap.get(deviceModel);
						if (tableItem.getChecked()) {
							// add single to list
							singleList.add(single);
						} else {
							// remove single from list
							singleList.remove(single);
						}

						// redraw re-syncs every checkbox, updates the duplicate marks and notifies
						// observers of the new checked set.
						redraw(singleList);
					}
				}
			}

		});
	}

	/**
	 * Change tool bar button state
	 */
	private void changeStateToolbar()
	{
		// All three buttons need a selected device model, because their handlers read it.
		if (deviceModel != null) {
			selectCheckBtn.setEnabled(true);
			insertBtn.setEnabled(true);
			resetBtn.setEnabled(true);
		} else {
			selectCheckBtn.setEnabled(false);
			insertBtn.setEnabled(false);
			resetBtn.setEnabled(false);
		}

	}

	/**
	 * Create tool bar
	 */
	private void createToolbar()
	{
		// Create composite for toolbar
		Composite toolbar = new Composite(control, SWT.NONE);
		toolbar.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 4;
		toolbar.setLayout(layout);

		// Create check box
		selectCheckBtn = new Button(toolbar, SWT.CHECK);

		// Create insert button
		insertBtn = new Button(toolbar, SWT.PUSH);
		insertBtn.setImage(addImage);
		insertBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		insertBtn.setToolTipText("Add resource");

		// Create restore button
		resetBtn = new Button(toolbar, SWT.PUSH);
		resetBtn.setImage(restoreImage);
		resetBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		resetBtn.setToolTipText("Restore default");

		// Register button event
		selectCheckBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				List<Single> singleList = singleListMap.get(deviceModel);

				// Checking builds a fresh list of all resources, which redraw stores in the map.
				// Unchecking empties the existing list in place.
				if (selectCheckBtn.getSelection()) {
					Device device = deviceModel.getDevice().get(0);
					if (device == null || device.getResources() == null) {
						logger.error(
								"can not found resources"); //$NON-NLS-1$
						return;
					}
					singleList = new ArrayList<>(device.getResources().getSingle());
				} else {
					singleList.clear();
				}

				redraw(singleList);
			}

		});

		insertBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				addResources();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{}

		});

		resetBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The restore discards added resources and check changes, so it only runs after
				// the user confirms.
				boolean confirm = MessageDialog.openConfirm(
						EclipseResourceUtil.getWorkbenchWindow().getShell(),
						Messages.ResourceView_ConfirmResetDialogTitle,
						Messages.ResourceView_ConfirmResetDialogMessage);
				if (confirm) {
					resetResources();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{}

		});
	}

	/**
	 * Create table viewer
	 */
	private void createTableViewer()
	{
		// Create table viewer
		tableViewer = new TableViewer(control,
				SWT.V_SCROLL | SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd.heightHint = COMPONENT_MIN_HEIGHT;

		Table table = tableViewer.getTable();
		table.setLayoutData(gd);

		ColumnViewerToolTipSupport.enableFor(tableViewer);

		// Create table column
		new TableColumn(table, SWT.NONE);

		// Create table layout
		TableLayout layout = new TableLayout();
		// A single column with weight 1 takes the whole table width; the header is hidden.
		layout.addColumnData(new ColumnWeightData(1, true));
		table.setLayout(layout);

		// Set table
		table.setLinesVisible(false);
		table.setHeaderVisible(false);

		setContentProvider();
		setLabelProvider();
		registerEvent();

		// Hash lookup maps elements to table items through Single's equals and hashCode.
		tableViewer.setUseHashlookup(true);
	}

	/**
	 * Create description area
	 */
	private void createDescription()
	{
		// Create description text
		descText = new Text(control, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL, SWT.NONE, true, false);
		gd.heightHint = COMPONENT_MIN_HEIGHT;
		descText.setLayoutData(gd);
	}
}
