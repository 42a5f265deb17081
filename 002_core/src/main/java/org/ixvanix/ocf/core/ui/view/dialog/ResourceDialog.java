/*
 * Lists the available resource types as a filterable check-box table and lets the user tick the
 * ones to add to a device. Each row is a Single whose uri and policy bits can be edited in a
 * detail pane. Selecting a row copies its Single into the detail controls, and edits there write
 * straight back into that same Single object. Ticked rows are collected in resourceList, which
 * getResources hands back. setDeviceInfo must be called before the dialog opens, or the title and
 * label show empty names.
 */
package org.ixvanix.ocf.core.ui.view.dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.raml.v2.api.model.v08.api.Api;
import org.raml.v2.api.model.v08.resources.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.Single;

public class ResourceDialog extends Dialog {
    private static Logger logger = LoggerFactory.getLogger(ResourceDialog.class);

    private static final int RESOURCE_DESC_HEIGHT = 200;
    private static final int RESOURCE_DESC_WIDTH = 300;
    private static final String DESCRIPTION_DEVICE = " To device '%s'";
    private static final String DIALOG_TITLE = "Add Resource - %s ";
    
    private static final String TYPE_FILTER_TEXT = "type filter text";
    
    private static final String GROUP_RESOURCES = "Resources";
    
    private static final String COMPONENT_DESCRIPTION = "Description";
    private static final String COMPONENT_URI = "uri";
    private static final String COMPONENT_POLICY = "policy";
    
    /**
     * Index i of each name is also its bit position: discoverable is bit 1, observable bit 2 and
     * secure bit 4.
     */
    private static final String[] COMPONENT_RESOURCE_POLICY = {
            "discoverable" ,
            "observable",
            "secure"
    };

    /**
     * Initialised to empty strings so String.format in the title and label prints nothing, not the
     * text null, if setDeviceInfo was never called.
     */
    private String deviceName = new String();
    private String deviceType = new String();
    
    private Composite control;

    private TableViewer tableViewer;
    
    /**
     * The Single of the most recently selected row; the uri field and policy check boxes write
     * into this object, so their edits also reach resourceList when that row is ticked.
     */
    private Single selectedSingle;
    /**
     * Maps the detail controls by key (description, uri and each policy name) so the table's
     * selection listener, created before createDetail runs, can find them later.
     */
    private Map<String, Control> componentMap;
    /**
     * Holds the Singles whose rows are ticked; it is updated only by the table's check events.
     */
    private List<Single> resourceList;
    
    public ResourceDialog(Shell parentShell) {
        super(parentShell);
    }
    
    /**
     * Returns the live list, which is still readable after the widgets are disposed.
     */
    public List<Single> getResources() {
        return resourceList;
    }
    
    /**
     * Only takes effect if called before open, because configureShell and createDialogArea read
     * both values while building the window.
     */
    public void setDeviceInfo(String deviceName, String deviceType) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }

    @Override
    protected void okPressed() {
        super.okPressed();
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(String.format(DIALOG_TITLE, deviceName));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        
        // Both collections are created fresh on every build of the dialog area, so reopening
        // starts with nothing ticked.
        componentMap = new HashMap<String, Control>();
        resourceList = new ArrayList<Single>();
        
        control = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
        control.setLayoutData(gd);

        GridLayout layout = new GridLayout(2, false);
        layout.marginRight = 5;
        layout.marginTop = 5;
        layout.marginLeft = 5;
        control.setLayout(layout);

        Label label = new Label(control, SWT.NONE);
        gd = new GridData(GridData.FILL, SWT.NONE, true, false, 2, 1);
        label.setLayoutData(gd);
        label.setText(String.format(DESCRIPTION_DEVICE, deviceType));
        
        Group group = new Group(control, SWT.NONE);
        group.setText(GROUP_RESOURCES);
        gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        group.setLayoutData(gd);
        group.setLayout(new GridLayout(1, true));
        // The table pane is built before the detail pane; this works because the detail controls
        // are only looked up in componentMap when a row is later selected.
        createResourceTree(group);
        
        group = new Group(control, SWT.NONE);
        group.setText(COMPONENT_DESCRIPTION);
        gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        group.setLayoutData(gd);
        group.setLayout(new GridLayout(1, true));
        createDetail(group);
        
        return control;
    }
    
    /**
     * Builds one Single per available RAML, keyed by its map key. For example, a map entry with
     * key K gives a Single with types [K] and the relative uri of that Api's first resource.
     */
    private void createModel() {
        Map<String, Api> resourceMap = ModelManager.getAvailableResourceRamls();
        List<Single> singleList = new ArrayList<Single>();
        resourceMap.forEach((k, v) -> {
            Single single = new Single();
            single.setUri(v.resources().get(0).relativeUri().value());
            // Discoverable and observable are on and secure is off.
            single.setPolicy(IOcfConstants.RESOURCE_POLICY_VISIBLE);
            
            List<String> types = new ArrayList<String>();
            types.add(k);
            single.setTypes(types);
            singleList.add(single);
        });
        
        // Rows are sorted by their type name so the table order does not depend on the map's
        // iteration order.
        tableViewer.setInput(
                singleList.stream()
                .sorted((o1, o2) -> o1.getTypes().get(0).compareTo(o2.getTypes().get(0)))
                .collect(Collectors.toList()));
        tableViewer.refresh();
    }
    
    /**
     * Re-runs the filter through refresh, then re-ticks every visible row whose Single is in
     * resourceList, so rows hidden and shown again by filtering keep their check marks.
     */
    private void update() {
        tableViewer.refresh();
        
        for (TableItem item : tableViewer.getTable().getItems()) {
            if (resourceList.contains(item.getData())) {
                item.setChecked(true);
            }
        }
    }

    private void createResourceTree(Composite parent) {
        Text searchText = new Text(parent, SWT.SEARCH | SWT.CANCEL | SWT.BORDER | SWT.ICON_SEARCH);
        searchText.setMessage(TYPE_FILTER_TEXT);
        GridData gd = new GridData(GridData.FILL, SWT.NONE, true, false);
        searchText.setLayoutData(gd);
        
        tableViewer = new TableViewer(parent,
                SWT.BORDER | SWT.CHECK | SWT.V_SCROLL | SWT.FULL_SELECTION);
        gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd.heightHint = RESOURCE_DESC_HEIGHT;
        gd.widthHint = RESOURCE_DESC_WIDTH;
        tableViewer.getTable().setLayoutData(gd);

        TableLayout layout = new TableLayout();
        layout.addColumnData(new ColumnWeightData(1, true));
        tableViewer.getTable().setLayout(layout);
        tableViewer.getTable().setLinesVisible(false);
        tableViewer.getTable().setHeaderVisible(false);

        TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        // The single column shows only the first type of each Single, the same string the filter
        // and the sort use.
        viewerColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                Single single = (Single) element;
                return single.getTypes().get(0);
            }
        });

        tableViewer.setContentProvider(new IStructuredContentProvider() {

            @Override
            public void dispose() {

            }

            @Override
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

            }

            // The input is always the sorted List set in createModel, turned into an array of
            // rows.
            @Override
            public Object[] getElements(Object elements) {
                return ((List<?>) elements).toArray();
            }
        });
        
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent e) {
                IStructuredSelection ss = (IStructuredSelection) e.getSelection();
                if (ss.size() > 0) {
                    selectedSingle = (Single) ss.getFirstElement();
                    // Nothing happens when the selection is empty, so the detail pane keeps its
                    // last values.
                    String type = selectedSingle.getTypes().get(0);
                    // The description shown comes from the first resource of the RAML looked up
                    // by type, the uri from the row's Single.
                    Api api = ModelManager.getAvailableResourceRamls().get(type);
                    Resource resource = api.resources().get(0);

                    Text descText = (Text) componentMap.get(COMPONENT_DESCRIPTION);
                    descText.setText(resource.description() == null ? "" : resource.description().value());
                    Text uriText = (Text) componentMap.get(COMPONENT_URI);
                    uriText.setText(selectedSingle.getUri());
                    
                    // each check box carries its policy bit as data
                    int policy = selectedSingle.getPolicy();
                    for (int i = 0; i < COMPONENT_RESOURCE_POLICY.length; i++) {
                        Button check = (Button) componentMap.get(COMPONENT_RESOURCE_POLICY[i]);
                        check.setSelection(((policy & (int) check.getData()) >> i) == 1);
                    }
                }
            }
        });
        

        tableViewer.getTable().addListener(SWT.Selection, new Listener() {
            
            @Override
            public void handleEvent(Event e) {
                // SWT marks a click on a row's check box with detail CHECK, which separates
                // ticking from plain row selection; only ticking changes resourceList.
                if (e.detail == SWT.CHECK) {
                    TableItem tableItem = (TableItem) e.item;
                    Object obj = tableItem.getData();
                    
                    if (obj instanceof Single) {
                        if (tableItem.getChecked()) {
                            resourceList.add((Single) obj);
                        } else {
                            resourceList.remove(obj);
                        }
                    } 
                }
            }
        });
        
        // The filter is re-applied on every change of the text.
        searchText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                update();
            }
        });
        
        // Matching is a case-sensitive substring test on the first type; an empty search text lets
        // every row through.
        tableViewer.addFilter(new ViewerFilter() {
            
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                if (searchText.getText().length() == 0) {
                    return true;
                }
                
                Single single = (Single) element;
                return single.getTypes().get(0).contains(searchText.getText());
            }
        });
        
        // Called last because setInput needs the content provider already set, and the filter
        // should be in place before the first rows are shown.
        createModel();
    }
    
    private void createDetail(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(SWT.RIGHT, GridData.FILL, true, true);
        composite.setLayoutData(gd);
        composite.setLayout(new GridLayout(2, false));
        
        Text descText = new Text(
                composite, SWT.WRAP | SWT.READ_ONLY | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        gd = new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1);
        gd.heightHint = RESOURCE_DESC_HEIGHT;
        gd.widthHint = RESOURCE_DESC_WIDTH;
        descText.setLayoutData(gd);
        componentMap.put(COMPONENT_DESCRIPTION, descText);

        Label label = new Label(composite, SWT.NONE);
        label.setText(COMPONENT_URI);
        label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        Text uriText = new Text(composite, SWT.BORDER);
        gd = new GridData(GridData.FILL, SWT.NONE, true, true);
        gd.widthHint = RESOURCE_DESC_WIDTH;
        uriText.setLayoutData(gd);
        componentMap.put(COMPONENT_URI, uriText);
        // The typed uri is copied into the selected Single only when the field loses focus, not on
        // each keystroke.
        uriText.addListener(SWT.FocusOut, new Listener() {
            @Override
            public void handleEvent(Event e) {
                if (selectedSingle != null) {
                    selectedSingle.setUri(uriText.getText());
                }
            }
        });
        
        Group group = new Group(composite, SWT.NONE);
        group.setText(COMPONENT_POLICY);
        gd = new GridData(GridData.FILL, SWT.NONE, true, false, 2, 1);
        group.setLayoutData(gd);
        group.setLayout(new GridLayout(2, true));

        for (int i = 0; i < COMPONENT_RESOURCE_POLICY.length; i++) {
            Button check = new Button(group, SWT.CHECK);
            check.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
            check.setText(COMPONENT_RESOURCE_POLICY[i]);
            // The bit 1 << i is stored on the box so the selection listener and the row-selection
            // loop can read it from the widget without knowing the index.
            check.setData(1 << i);
            componentMap.put(COMPONENT_RESOURCE_POLICY[i], check);
            
            check.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    if (selectedSingle != null) {
                        int policy = selectedSingle.getPolicy();
                        Button check = (Button) e.widget;
                        // Ticking ORs the box's bit into the policy; unticking XORs the same bit,
                        // which clears it when it is set, and the result is written back to the
                        // selected Single at once.
                        if(check.getSelection()){
                            policy |= (int) check.getData();
                        } else {
                            policy ^= (int) check.getData();
                        }
                        selectedSingle.setPolicy(policy);
                    }
                }
            });
        }
    }
}
