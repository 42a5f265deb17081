/*
 * Shows device models in a tab folder with a toolbar for import, export, save-as and delete, and
 * keeps it in step with other views through a shared IObservable. create builds the model lists,
 * then the toolbar, then the tabs, then the observers, and that order matters because the tabs
 * read tabFolderModel and changeStateToolbar reads the buttons and tabFolder. Tab 0 lists bundled
 * and extension models, tab 1 lists custom models, and a valid model from an INITIAL event adds a
 * further tab. Picking a row sends a DEVICE selection, which comes back through the observer into
 * selectedModel and decides which buttons are enabled. Export and save-as copy the selected model
 * with the resources from the last RESOURCE change.
 */
package org.ixvanix.ocf.core.ui.view;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.ext.ExtDeviceModel;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.event.IModelObserver;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelType;
import org.ixvanix.ocf.core.ui.view.dialog.DeviceImportDialog;
import org.ixvanix.ocf.core.util.EclipseResourceUtil;
import org.ixvanix.ocf.core.util.ResourceUtil;

public class DeviceView {

	private static Logger logger = LoggerFactory.getLogger(DeviceView.class);

	/**
	 * Used as the tab folder's heightHint in createTabFolder.
	 */
	private static final int COMPONENT_MIN_HEIGHT = 160;

	private static final int TOOLBAR_ICON_SIZE = 20;

	/**
	 * Entries 0 and 1 label the two fixed tabs; entry 2 labels every tab added by an INITIAL
	 * event.
	 */
	private static final String[] TABFOLDER_ITEM = { "Default", "Custom", "Current" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static final String[] FILE_DIALOG_FILTER_NAME = { "Things Definition file(TDF) Description (*.json)" }; //$NON-NLS-1$

	private static final String[] FILE_DIALOG_FILTER_EXT = { "*.json" }; //$NON-NLS-1$

	/**
	 * Joins a message and a quoted file name, e.g. "X" and "dev.json" give X 'dev.json'.
	 */
	private static final String MESSAGE_FORMAT = "%s '%s'"; //$NON-NLS-1$

	/**
	 * createImage makes a new Image held by this class, while the shared images below come from
	 * the workbench's shared image registry.
	 */
	private static Image importImage = IDEWorkbenchPlugin.getIDEImageDescriptor(
			"etool16/import_wiz.png").createImage(); //$NON-NLS-1$

	private static Image exportImage = IDEWorkbenchPlugin.getIDEImageDescriptor(
			"etool16/export_wiz.png").createImage(); //$NON-NLS-1$

	private static Image saveImage = PlatformUI.getWorkbench().getSharedImages()
			.getImage(ISharedImages.IMG_ETOOL_SAVE_EDIT);

	private static Image deleteImage = PlatformUI.getWorkbench().getSharedImages()
			.getImage(ISharedImages.IMG_ETOOL_DELETE);

	private IObservable observable;

	/**
	 * Entry 0 is the default list and entry 1 the custom list; createModel always leaves at least
	 * two entries. The tab viewers take these same list objects as input, so changes to entry 1
	 * show after a refresh.
	 */
	private List<List<DeviceModel>> tabFolderModel;

	private TabFolder tabFolder;

	/**
	 * Last model sent in a DEVICE selection; null when nothing is selected, which disables export,
	 * save-as and delete.
	 */
	private DeviceModel selectedModel;

	/**
	 * Custom models keyed by device name plus the JSON file extension; delete finds the selected
	 * model's key by identity.
	 */
	private Map<String, DeviceModel> customModelMap;

	/**
	 * Resources from the latest RESOURCE change, and the source for the copy that export and
	 * save-as build; null until such a change arrives.
	 */
	private List<Single> singleList;

	private Composite control;

	private Button importBtn;

	private Button exportBtn;

	private Button saveBtn;

	private Button deleteBtn;

	public DeviceView() {
	}

	public void create(final Composite parent, final IObservable observable) {
		this.observable = observable;
		this.control = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		this.control.setLayoutData(gridData);
		this.control.setLayout(new GridLayout(1, true));
		this.control.setFocus();
		this.createModel();
		this.createToolbar();
		this.createTabFolder();
		this.registerObserver();
		// Runs last, after the buttons and tabs exist; with no selection yet it disables export,
		// save-as and delete.
		this.changeStateToolbar();
	}

	public Control getControl() {
		return this.control;
	}

	private void registerObserver() {
		this.observable.addSelectionObserver(new ISelectionObserver() {
			@Override
			public void select(final ModelType type, final Object obj) {
				// Each INITIAL event appends a new "Current" tab after the existing ones, and that
				// new tab is the one selected.
				if (type == ModelType.INITIAL) {
					if (obj instanceof DeviceModel) {
						DeviceModel generated = (DeviceModel) obj;
						// An invalid model is dropped silently and no tab is added.
						if (ResourceUtil.isValidDeviceModel(generated) == false) {
							return;
						}
						try {
							// Adds meta from RAML; a FileNotFoundException here is logged and no
							// tab is added.
							generated = ModelManager.addMetaToDeviceModelUsingRaml(generated);
							List<DeviceModel> currentList = new ArrayList<>();
							currentList.add(generated);
							// createTabItem appends, so with the two fixed tabs the first INITIAL
							// tab lands at index 2.
							TabItem item = DeviceView.this.createTabItem(TABFOLDER_ITEM[2], currentList);
							TableViewer view = (TableViewer) item.getData();
							DeviceView.this.tabFolder.setSelection(item);
							// setSelection fires this viewer's selection listener, which sends a
							// DEVICE selection for the new model to the other views.
							view.setSelection(new StructuredSelection(generated));
							view.getTable().setFocus();
						} catch (FileNotFoundException e) {
							DeviceView.logger.error(e.getLocalizedMessage());
						}
					}
				} else if (type == ModelType.DEVICE) {
					// The cast expects DEVICE selections to carry a DeviceModel or null; null
					// disables the toolbar actions.
					DeviceView.this.selectedModel = (DeviceModel) obj;
					DeviceView.this.changeStateToolbar();
				}
			}
		});

		this.observable.addChangedModelObserver(new IModelObserver() {
			@Override
			public void change(final ModelType type, final Object oldObj, final Object newObj) {

				if (type == ModelType.REMOTE) {
					// Rebuilds both lists and gives each tab its new list, so that later custom
					// models are added to, and looked up in, the lists the tabs show. The old
					// selection is not in the new lists, so it is cleared when one of them is showing.
					DeviceView.this.createModel();
					// Only the two fixed tabs are reloaded; tabs from INITIAL events keep their
					// own lists.
					for (int i = 0; i < 2; i++) {
						TableViewer view = (TableViewer) DeviceView.this.tabFolder.getItem(i).getData();
						view.setInput(DeviceView.this.tabFolderModel.get(i));
						view.refresh();
					}
					if (DeviceView.this.tabFolder.getSelectionIndex() < 2) {
						DeviceView.this.observable.notifySelection(ModelType.DEVICE, null);
					}
				} else if (type == ModelType.DEVICE) {
					// A DEVICE change refreshes every tab so added or renamed models show, e.g.
					// after addCustomModel puts a model into the custom list.
					for (TabItem item : DeviceView.this.tabFolder.getItems()) {
						TableViewer view = (TableViewer) item.getData();
						view.refresh();
					}
					DeviceView.this.changeStateToolbar();
				} else if (type == ModelType.RESOURCE) {
					// Unchecked cast: a RESOURCE change is expected to carry a List of Single as
					// its new value.
					DeviceView.this.singleList = (List<Single>) newObj;
				}
			}
		});
	}

	/**
	 * Fills tabFolderModel with index 0 (bundled plus extension models) and index 1 (custom
	 * models), each sorted by device name. If a load throws FileNotFoundException, the remaining
	 * lists are left empty.
	 */
	private void createModel() {
		// New list objects on every call, so a viewer keeps its old list until setInput gives it
		// the new one.
		this.tabFolderModel = new ArrayList<List<DeviceModel>>();
		List<DeviceModel> modelList = new ArrayList<DeviceModel>();

		try {
			Map<String, DeviceModel> map = ModelManager.loadDeviceModels();
			modelList.addAll(map.values());
			map = ExtDeviceModel.getExtDeviceModel();
			// The extension map may be null or empty and is then skipped.
			if (map != null && map.size() > 0) {
				modelList.addAll(map.values());
			}

			this.tabFolderModel.add(sortDeviceName(modelList));

			modelList = new ArrayList<>();
			// Replaces the whole map, so keys used by delete come from this latest load.
			this.customModelMap = ModelManager.loadCustomDeviceModels();
			modelList.addAll(this.customModelMap.values());
			this.tabFolderModel.add(sortDeviceName(modelList));

		} catch (FileNotFoundException e) {
			DeviceView.logger.error(e.getLocalizedMessage());
		}
		// Pads the list to two entries: if loadDeviceModels throws, both lists are empty; if only
		// the custom load throws, entry 1 is empty.
		while (this.tabFolderModel.size() < 2) {
			this.tabFolderModel.add(new ArrayList<DeviceModel>());
		}
	}

	/**
	 * Sorts the given list in place and returns that same list; a null or empty list is returned
	 * as it is. A comparison involving an invalid model returns 0, so invalid models are not
	 * ordered by name.
	 */
	private List<DeviceModel> sortDeviceName(List<DeviceModel> sortedList) {
		if (sortedList != null && sortedList.size() > 0) {
			sortedList.sort(new Comparator<DeviceModel>() {
				@Override
				public int compare(DeviceModel o1, DeviceModel o2) {
					if (ResourceUtil.isValidDeviceModel(o1) && ResourceUtil.isValidDeviceModel(o2)) {
						Device device1 = o1.getDevice().get(0);
						Device device2 = o2.getDevice().get(0);
						String name1 = device1.getSpecification().getDevice().getDeviceName();
						String name2 = device2.getSpecification().getDevice().getDeviceName();

						// compareTo is case-sensitive, so "Zone" sorts before "air".
						return name1.compareTo(name2);
					}
					return 0;
				}
			});
			return sortedList;
		} else {
			return sortedList;
		}
	}

	/**
	 * The tab keeps its viewer in item data; every other method gets the viewer back by casting
	 * getData.
	 */
	private TabItem createTabItem(final String label, final List<DeviceModel> list) {
		TabItem item = new TabItem(this.tabFolder, SWT.NONE);
		item.setText(label);
		TableViewer view = this.createTableViewer(this.tabFolder);
		view.setInput(list);
		item.setControl(view.getTable());
		item.setData(view);
		return item;
	}

	private void createTabFolder() {
		this.tabFolder = new TabFolder(this.control, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = COMPONENT_MIN_HEIGHT;
		this.tabFolder.setLayoutData(gd);

		for (int i = 0; i < 2; i++) {
			this.createTabItem(TABFOLDER_ITEM[i], this.tabFolderModel.get(i));
		}

		this.tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Reads the viewer of the tab just shown.
				TabItem item = DeviceView.this.tabFolder.getSelection()[0];
				TableViewer view = (TableViewer) item.getData();
				IStructuredSelection ss = (IStructuredSelection) view.getSelection();
				if (ss.size() > 0) {
					// Re-applying the kept row fires the viewer's selection listener again, so the
					// other views follow the row shown in the new tab; with no row, the selection
					// is cleared instead.
					view.setSelection(ss);
				} else {
					DeviceView.this.selectedModel = null;
					DeviceView.this.observable.notifySelection(ModelType.DEVICE, null);
				}
			}
		});
	}

	private TableViewer createTableViewer(final Composite parent) {
		TableViewer tableViewer = new TableViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		Table table = tableViewer.getTable();
		table.setLayoutData(gd);		
		// Hash lookup relies on DeviceModel's equals and hashCode to map elements to rows.
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
			}

			@Override
			public Object[] getElements(final Object elements) {
				// Input is always a List of DeviceModel: one of the tabFolderModel lists or a list
				// built for an INITIAL tab.
				return ((List<DeviceModel>) elements).toArray();
			}
		});

		tableViewer.setLabelProvider(new ITableLabelProvider() {
			@Override
			public void addListener(final ILabelProviderListener listener) {
			}

			@Override
			public void dispose() {
			}

			@Override
			public boolean isLabelProperty(final Object element, final String property) {
				return false;
			}

			@Override
			public void removeListener(final ILabelProviderListener listener) {
			}

			@Override
			public Image getColumnImage(final Object element, final int index) {
				return null;
			}

			@Override
			public String getColumnText(final Object element, final int index) {
				DeviceModel model = (DeviceModel) element;
				// Only column 0 gets text; an invalid model shows as a blank row.
				if (ResourceUtil.isValidDeviceModel(model) == false || index != 0) {
					return ""; //$NON-NLS-1$
				}
				return model.getDevice().get(0).getSpecification().getDevice().getDeviceName();
			}
		});

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent e) {
				IStructuredSelection ss = (IStructuredSelection) e.getSelection();
				// An empty selection sends nothing; clearing is done by the tab listener and by
				// delete.
				if (ss.size() > 0) {
					DeviceModel model = (DeviceModel) ss.getFirstElement();
					DeviceView.this.observable.notifySelection(ModelType.DEVICE, model);
				}
			}
		});

		return tableViewer;
	}

	/**
	 * Returns a copy of the selected model whose resources are replaced by those in singleList, or
	 * null if the copy is invalid or a resource type cannot be added.
	 */
	private DeviceModel cloneDeviceModelFromResources() {
		// The Gson round trip yields new objects, so clearing lists below leaves the selected
		// model untouched.
		Gson gson = new Gson();
		String json = gson.toJson(this.selectedModel);
		DeviceModel cloned = gson.fromJson(json, DeviceModel.class);
		if (ResourceUtil.isValidDeviceModel(cloned) == false) {
			return null;
		}
		// get(0) is reached only after the validity check above passed.
		cloned.getDevice().get(0).getResources().getSingle().clear();
		cloned.getResourceTypes().clear();
		Meta meta = cloned.getMeta();
		if (meta != null) {
			meta.getPropDesc().clear();
			meta.getResDesc().clear();
			meta.getRestrictions().clear();
		}

		try {
			for (Single single : this.singleList) {
				// A Single with no types is skipped, and only its first type is used.
				if (single.getTypes().size() > 0) {
					ModelManager.addPredefinedResource(cloned, single.getTypes().get(0), single.getUri(),
							(single.getPolicy() == IOcfConstants.RESOURCE_POLICY_VISIBLE));
				}
			}
		} catch (FileNotFoundException e) {
			DeviceView.logger.error(e.getLocalizedMessage());
			return null;
		}
		return cloned;
	}

	private void changeStateToolbar() {
		if (this.selectedModel != null) {
			int index = this.tabFolder.getSelectionIndex();
			// Delete is allowed only on the custom tab at index 1; export and save-as work on any
			// tab.
			if (index == 1) {
				this.deleteBtn.setEnabled(true);
			} else {
				this.deleteBtn.setEnabled(false);
			}
			this.saveBtn.setEnabled(true);
			this.exportBtn.setEnabled(true);
		} else {
			this.deleteBtn.setEnabled(false);
			this.saveBtn.setEnabled(false);
			this.exportBtn.setEnabled(false);
		}
	}

	/**
	 * Renames the model's device, stores it as a custom model, then adds it to the map and to tab
	 * 1's list. If addDeviceModelToCustom throws, the new name is already set on the model but the
	 * map and list are left as they were, and an error dialog shows the message.
	 */
	private void addCustomModel(final String name, final DeviceModel model) {
		if (ResourceUtil.isValidDeviceModel(model) == false) {
			return;
		}

		try {
			model.getDevice().get(0).getSpecification().getDevice().setDeviceName(name);
			ModelManager.addDeviceModelToCustom(name, model);
			// The key is the name plus the extension, the same form delete strips back to a name.
			this.customModelMap.put(name + IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT, model);
			List<DeviceModel> list = this.tabFolderModel.get(1);
			list.add(model);
			// Sorts the custom list in place, so tab 1 shows the new model in name order after the
			// refresh below.
			list = this.sortDeviceName(list);
			// The DEVICE change reaches this view's own model observer, which refreshes all tabs
			// and updates the toolbar.
			this.observable.notifyChangedModel(ModelType.DEVICE, model, model);
		} catch (IllegalArgumentException ie) {
			MessageDialog.openError(EclipseResourceUtil.getWorkbenchWindow().getShell(), Messages.DeviceView_ErrorImportDialogTitle,
					ie.getMessage());
		} catch (IOException ioe) {
			MessageDialog.openError(EclipseResourceUtil.getWorkbenchWindow().getShell(), Messages.DeviceView_ErrorImportDialogTitle,
					ioe.getMessage());
		}
	}

	private void importDeviceModel() {
		FileDialog dialog = new FileDialog(EclipseResourceUtil.getWorkbenchWindow().getShell(), SWT.OPEN);
		dialog.setFilterNames(FILE_DIALOG_FILTER_NAME);
		dialog.setFilterExtensions(FILE_DIALOG_FILTER_EXT);
		String fn = dialog.open();
		if (fn != null) {
			// Built from the dialog's folder and file name rather than from fn.
			String fullPath = dialog.getFilterPath() + File.separator + dialog.getFileName();
			File file = new File(fullPath);
			DeviceModel importModel = ResourceUtil.deviceModelFromJson(file);
			// An unreadable or invalid file shows an error naming the file, and nothing is added.
			if (ResourceUtil.isValidDeviceModel(importModel) == false) {
				MessageDialog.openError(EclipseResourceUtil.getWorkbenchWindow().getShell(), Messages.DeviceView_ErrorImportDialogTitle,
						String.format(MESSAGE_FORMAT, Messages.DeviceView_ErrorImportDialogMessage, dialog.getFileName()));
				return;
			}

			// The dialog asks for the device name the import is stored under.
			DeviceImportDialog importDialog = new DeviceImportDialog(null);
			if (importDialog.open() == Window.OK) {
				try {
					// Meta is added only after the name is confirmed; a FileNotFoundException is
					// logged and nothing is added.
					importModel = ModelManager.addMetaToDeviceModelUsingRaml(importModel);
					String deviceName = importDialog.getDeviceName();
					this.addCustomModel(deviceName, importModel);
				} catch (FileNotFoundException fe) {
					DeviceView.logger.error(fe.getLocalizedMessage());
				}
			}
		}
	}

	private void exportDeviceModel() {
		FileDialog dialog = new FileDialog(EclipseResourceUtil.getWorkbenchWindow().getShell(), SWT.SAVE);
		dialog.setFilterNames(FILE_DIALOG_FILTER_NAME);
		dialog.setFilterExtensions(FILE_DIALOG_FILTER_EXT);
		String fn = dialog.open();
		if (fn != null) {
			String name = dialog.getFilterPath() + File.separator + dialog.getFileName();
			File file = new File(name);

			DeviceModel cloned = this.cloneDeviceModelFromResources();
			if (cloned != null) {
				// The exported file carries no meta, though the copy was built with it.
				cloned.setMeta(null);
				ResourceUtil.deviceModelToJsonFile(cloned, file);
			} else {
				DeviceView.logger.error("fail clone device model");
			}
		}
	}

	private void deleteDeviceModel() {
		String json = ""; //$NON-NLS-1$
		// Matches by identity, so only a model that came from customModelMap is found.
		for (Entry<String, DeviceModel> entry : this.customModelMap.entrySet()) {
			if (entry.getValue() == this.selectedModel) {
				json = entry.getKey();
				break;
			}
		}
		// Strips the extension from the key to get the name shown in the confirm dialog and passed
		// to removeDeviceModelFromCustom.
		String fileName = json.replace(IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT, ""); //$NON-NLS-1$
		String message = Messages.bind(Messages.DeviceView_ConfirmDeleteDeviceMessage, fileName);
		boolean confirm = MessageDialog.openConfirm(EclipseResourceUtil.getWorkbenchWindow().getShell(),
				Messages.DeviceView_ConfirmDeleteDeviceTitle, message);
		if (confirm) {
			try {
				// The stored model is removed first; on IOException the map and list are left
				// unchanged and the error is logged.
				ModelManager.removeDeviceModelFromCustom(fileName);
				this.customModelMap.remove(json);
				List<DeviceModel> customList = this.tabFolderModel.get(1);
				if (customList != null) {
					customList.remove(this.selectedModel);
					this.selectedModel = null;
					// Clears the selection in the other views before the tabs are refreshed.
					this.observable.notifySelection(ModelType.DEVICE, null);
					for (TabItem item : this.tabFolder.getItems()) {
						TableViewer view = (TableViewer) item.getData();
						view.refresh();
					}
					this.changeStateToolbar();
				}
			} catch (IOException ioe) {
				DeviceView.logger.error(ioe.getLocalizedMessage());
			}
		}
	}

	private void saveAsDeviceModel() {
		// Save-as reuses the import dialog to ask for the new device name.
		DeviceImportDialog importDialog = new DeviceImportDialog(null);
		if (importDialog.open() == Window.OK) {
			String deviceName = importDialog.getDeviceName();
			DeviceModel cloned = this.cloneDeviceModelFromResources();
			this.addCustomModel(deviceName, cloned);
		}
	}

	private void createToolbar() {
		Composite toolbar = new Composite(this.control, SWT.NONE);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		// Five columns for the four buttons laid out in one row.
		GridLayout layout = new GridLayout(5, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginBottom = 0;
		toolbar.setLayout(layout);

		// import button
		this.importBtn = new Button(toolbar, SWT.PUSH);
		this.importBtn.setImage(importImage);
		this.importBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		this.importBtn.setToolTipText("Import"); //$NON-NLS-1$

		// export button
		this.exportBtn = new Button(toolbar, SWT.PUSH);
		this.exportBtn.setImage(exportImage);
		this.exportBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		this.exportBtn.setToolTipText("Export"); //$NON-NLS-1$

		// Save As button
		this.saveBtn = new Button(toolbar, SWT.PUSH);
		this.saveBtn.setImage(saveImage);
		this.saveBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		this.saveBtn.setToolTipText("Save As"); //$NON-NLS-1$

		// delete button
		this.deleteBtn = new Button(toolbar, SWT.PUSH);
		this.deleteBtn.setImage(deleteImage);
		this.deleteBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
		this.deleteBtn.setToolTipText("Delete");//$NON-NLS-1$

		this.importBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				DeviceView.this.importDeviceModel();
			}
		});

		this.exportBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				DeviceView.this.exportDeviceModel();
			}
		});

		this.saveBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				DeviceView.this.saveAsDeviceModel();
			}
		});

		this.deleteBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				DeviceView.this.deleteDeviceModel();
			}
		});
	}
}
