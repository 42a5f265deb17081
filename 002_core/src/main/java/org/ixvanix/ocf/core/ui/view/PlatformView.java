/*
 * Shows and edits the string fields of a selected device model as a two-column grid of labels and
 * text boxes inside a vertically scrolling area. createDeviceInfo builds one Text per field of
 * Device_, SoftAP's setupId and Platform, keyed by field name in deviceInfoMap, and
 * registerObserver then listens for device selection and initial-model events. On selection,
 * update reads each field by reflection into its Text. Each Text's key listener writes edits back
 * into the same field of the current model, and vendorId and manufacturerName are checked against
 * their rules, with an error decoration shown on failure. create must run before any event
 * arrives, because clear, update and the listeners use the map and widgets it builds.
 */
package org.ixvanix.ocf.core.ui.view;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Device_;
import org.ixvanix.ocf.core.model.json.Platform;
import org.ixvanix.ocf.core.model.json.SoftAP;
import org.ixvanix.ocf.core.ui.event.IModelObserver;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelType;
import org.ixvanix.ocf.core.util.ResourceUtil;

public class PlatformView {

    private static Logger logger = LoggerFactory.getLogger(PlatformView.class);

    private static final int COMPONENT_MIN_HEIGHT = 80;
    private static final int COMPONENT_MARGIN_TOP = 24;
    /**
     * Splits camel case by matching the empty gap before an uppercase letter that follows a
     * non-uppercase character, or before an uppercase letter followed by a lowercase one;
     * createText puts a space in each gap, so vendorId becomes vendor Id.
     */
    private static final String CAMELCASE_REG = "(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])";
    /**
     * Exactly four ASCII letters or digits, because matches() must cover the whole value: AB12
     * passes, while AB1 and AB-1 fail.
     */
    private static final String MANUFACTURER_NAME_VALIDATION_REG = "\\p{Alnum}{4}";

    // field names that get special handling
    private static final String DEVICE_NAME = "deviceName";
    private static final String SETUP_ID = "setupId";
    private static final String MANUFACTURER_NAME = "manufacturerName";
    private static final String VENDOR_ID = "vendorId";

    private IObservable observable;
    /**
     * Maps a field name to its Text box; the name is the only key, so a later createText call for
     * the same name replaces the earlier entry.
     */
    private Map<String, Text> deviceInfoMap;
    /**
     * Model currently selected, set by the selection observer and read both by update and by every
     * key listener to find the object an edit is written to.
     */
    private DeviceModel deviceModel;
    private Composite control;

    public PlatformView() {
    }

    /**
     * The inner composite is filled before its size is computed, so the scrolled composite knows
     * its minimum size, and observers are registered only once deviceInfoMap exists.
     */
    public void create(Composite parent, IObservable observable) {
        this.observable = observable;
        control = new Composite(parent, SWT.NONE);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        control.setLayoutData(gridData);
        GridLayout layout = new GridLayout(1, true);
        layout.marginTop = COMPONENT_MARGIN_TOP;
        control.setLayout(layout);
        // create scrolled composite
        ScrolledComposite sc = new ScrolledComposite(control, SWT.BORDER | SWT.V_SCROLL);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Keeps at least this height for the scroll area; rows beyond it are reached with the
        // vertical scroll bar.
        gd.heightHint = COMPONENT_MIN_HEIGHT;
        sc.setLayoutData(gd);
        // create contents of scrolled composite
        Composite composite = new Composite(sc, SWT.NONE);
        // Two equal columns: each createText call adds a label and its bordered text box, which
        // together form one row.
        composite.setLayout(new GridLayout(2, true));
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        composite.setLayoutData(gd);

        createDeviceInfo(composite);
        registerObserver();

        sc.setExpandVertical(true);
        sc.setExpandHorizontal(true);
        // Computed after createDeviceInfo has added every row; below this size the content scrolls
        // instead of shrinking.
        sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        sc.setContent(composite);
    }
    
    private void registerObserver() {
        // add selection observer
        observable.addSelectionObserver(new ISelectionObserver() {
            public void select(ModelType type, Object obj) {
                // Only device selections matter here; a null model empties and disables every box,
                // while any other model refreshes them.
                if (type == ModelType.DEVICE) {
                    deviceModel = (DeviceModel) obj;
                    if (deviceModel != null) {
                        update();
                    } else {
                        clear();
                    }
                }
            }
        });

        // add change model observer
        observable.addChangedModelObserver(new IModelObserver() {
            @Override
            public void change(ModelType type, Object oldObj, Object newObj) {
                // An initial-model event refreshes from the model already held, and update skips
                // it if ResourceUtil rejects that model.
                if (type == ModelType.INITIAL) {
                    update();
                }
            }
        });
    }

    /**
     * Resets the form when nothing is selected: texts are emptied and disabled and error
     * decorations hidden, while the models' fields are left untouched.
     */
    private void clear() {
        for (Text text : deviceInfoMap.values()) {
            text.setText("");
            text.setEnabled(false);
            Object data = text.getData();
            if (data instanceof ControlDecoration) {
                ControlDecoration decoration = (ControlDecoration) data;
                decoration.hide();
            }
        }
    }

    /**
     * Copies each String-valued field of target into the Text registered under that field's name;
     * fields with null or non-String values, or with no Text, are skipped and leave their box as
     * it was.
     */
    private void update(Field[] fields, Object target) throws IllegalAccessException {
        for (Field field : fields) {
            // Forces access so private fields of the model classes can be read.
            Object obj = FieldUtils.readField(field, target, true);
            if (obj instanceof String) {
                String value = (String) obj;
                Text text = deviceInfoMap.get(field.getName());
                if (text != null) {
                    text.setText(value);
                    text.setEnabled(true);

                    Object data = text.getData();
                    // Only decorated boxes (vendorId, manufacturerName) are re-run through their
                    // key listener, which also writes the value back into the model, trims
                    // manufacturerName to four characters and posts a DEVICE change event.
                    if (data instanceof ControlDecoration) {
                        // fire the key listener so the value is revalidated
                        text.notifyListeners(SWT.KeyUp, new Event());
                    }

                }
            }
        }
    }

    private void update() {
        // The chained getters below are reached only for models that ResourceUtil accepts.
        if (!ResourceUtil.isValidDeviceModel(this.deviceModel)) {
            return;
        }

        // Fills boxes from the first device's specification device and platform, then from the
        // SoftAP connectivity settings; because one try covers all three, an access failure stops
        // the remaining groups.
        try {
            Device_ device = deviceModel.getDevice().get(0).getSpecification().getDevice();
            update(Device_.class.getDeclaredFields(), device);

            Platform platform = deviceModel.getDevice().get(0).getSpecification().getPlatform();
            update(Platform.class.getDeclaredFields(), platform);

            SoftAP softAP = deviceModel.getConfiguration().getEasySetup().getConnectivity().getSoftAP();
            update(SoftAP.class.getDeclaredFields(), softAP);

        } catch (IllegalAccessException e) {
            logger.error(e.getLocalizedMessage());
        }

    }

    /**
     * Places the registry image for decoType at the control's top-left corner, with text as its
     * hover description; the caller decides when it is shown.
     */
    private ControlDecoration createDecoration(Control parent, String text, String decoType) {
        ControlDecoration decorator = new ControlDecoration(parent, SWT.TOP | SWT.LEFT);
        FieldDecorationRegistry reg = FieldDecorationRegistry.getDefault();
        FieldDecoration star = reg.getFieldDecoration(decoType);
        Image image = star.getImage();
        decorator.setImage(image);
        decorator.setDescriptionText(text);
        return decorator;
    }

    /**
     * Rules apply only to vendorId, which must be non-empty, and manufacturerName, which must
     * match MANUFACTURER_NAME_VALIDATION_REG; any other key is valid.
     */
    private boolean validateValue(String key, String value) {
        if (VENDOR_ID.equals(key)) {
            if (value.length() == 0) {
                return false;
            }
        }
        if (MANUFACTURER_NAME.equals(key)) {
            if (!Pattern.compile(MANUFACTURER_NAME_VALIDATION_REG).matcher(value).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds one row for field: a label, a bordered disabled Text registered in deviceInfoMap,
     * optional validation decorations, and a key listener that writes edits into the matching clz
     * object of the current model.
     */
    private void createText(final Composite parent, final Field field, final Class<?> clz) {
        final String name = field.getName();

        Label label = new Label(parent, SWT.NONE);
        // Label text comes from the field name: manufacturerName becomes manufacturer Name, then
        // Manufacturer Name after capitalize.
        String labelText = WordUtils.capitalize(name.replaceAll(CAMELCASE_REG, " "));
        label.setText(labelText);
        label.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, true, false));

        // The border composite draws the frame around the borderless Text, and zero margins let
        // the text fill it.
        Composite border = new Composite(parent, SWT.BORDER);
        border.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        border.setLayout(layout);

        final Text text = new Text(border, SWT.NONE);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Stays disabled until update loads a value into it.
        text.setEnabled(false);

        deviceInfoMap.put(name, text);

        // fields whose values are validated
        String message = null;
        if (VENDOR_ID.equals(name)) {
            message = Messages.PlatformView_InvalidVendorIdMessage;
        } else if (MANUFACTURER_NAME.equals(name)) {
            message = Messages.PlatformView_InvalidManufacturerNameMessage;
        }
        
        // Validated fields get a required marker on the label and a hidden error marker on the
        // box; the error marker is stored as the box's data, which is how clear, update and the
        // listener recognise a validated box.
        if (message != null) {
            createDecoration(label, message, FieldDecorationRegistry.DEC_REQUIRED);
            ControlDecoration errorDecoration = createDecoration(text, message, FieldDecorationRegistry.DEC_ERROR);
            errorDecoration.setMarginWidth(2);
            errorDecoration.hide();

            text.setData(errorDecoration);
        }

        text.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Edits are ignored while no valid model is selected.
                if (!ResourceUtil.isValidDeviceModel(deviceModel)) {
                    return;
                }

                try {
                    String value = text.getText();
                    // manufacturerName never exceeds four characters: a fifth typed character is
                    // cut off and the caret moved back to the end.
                    if (MANUFACTURER_NAME.equals(name)) {
                        // limit length
                        if (value.length() > 4) {
                            value = value.substring(0, 4);
                            text.setText(value);
                            text.setSelection(value.length());
                        }
                    }

                    Object target = null;
                    // The target is resolved from the current model on every key release, so an
                    // edit goes to the model selected now, not the one present when the row was
                    // built.
                    String className = clz.getName();
                    if (className.equals(Device_.class.getName())) {
                        target = deviceModel.getDevice().get(0).getSpecification().getDevice();
                    } else if (className.equals(SoftAP.class.getName())) {
                        target = deviceModel.getConfiguration().getEasySetup().getConnectivity().getSoftAP();
                    } else if (className.equals(Platform.class.getName())) {
                        target = deviceModel.getDevice().get(0).getSpecification().getPlatform();
                    } else {
                        logger.error("can not found class name");
                        return;
                    }

                    // The value is written before validation, so a value that breaks the rules
                    // still reaches the model; validation only shows or hides the error marker.
                    FieldUtils.writeField(field, target, value, true);

                    Object data = text.getData();
                    if (data instanceof ControlDecoration) {
                        ControlDecoration errorDecoration = (ControlDecoration) data;
                        boolean isValid = validateValue(name, value);
                        if (isValid) {
                            errorDecoration.hide();
                        } else {
                            errorDecoration.show();
                        }
                    }
                    // update model
                    if (VENDOR_ID.equals(name) || MANUFACTURER_NAME.equals(name) || DEVICE_NAME.equals(name)) {
                        // Only deviceName, vendorId and manufacturerName edits are announced, with
                        // the same model passed as both the old and the new object.
                        observable.notifyChangedModel(ModelType.DEVICE, deviceModel, deviceModel);
                    }

                } catch (IllegalAccessException ie) {
                    logger.error(ie.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * Row order is every declared field of Device_, then setupId, vendorId and manufacturerName,
     * then the other Platform fields; getDeclaredFields guarantees no order, so rows inside each
     * loop follow reflection order.
     */
    private void createDeviceInfo(Composite parent) {
        deviceInfoMap = new HashMap<>();
        // create fields of spec.device
        for (Field field : Device_.class.getDeclaredFields()) {

            createText(parent, field, Device_.class);

        }

        // create SetupId, VendorId, ManufacturerName manually
        try {
            // A missing field ends this block after logging, so the rows after it are not created.
            Field fieldInfo = null;

            fieldInfo = SoftAP.class.getDeclaredField(SETUP_ID);
            createText(parent, fieldInfo, SoftAP.class);

            fieldInfo = Platform.class.getDeclaredField(VENDOR_ID);
            createText(parent, fieldInfo, Platform.class);

            fieldInfo = Platform.class.getDeclaredField(MANUFACTURER_NAME);
            createText(parent, fieldInfo, Platform.class);

        } catch (NoSuchFieldException nsfe) {
            logger.error(nsfe.getLocalizedMessage());
        } catch (SecurityException se) {
            logger.error(se.getLocalizedMessage());
        }

        // create fields of spec.platform
        for (Field field : Platform.class.getDeclaredFields()) {
            String name = field.getName();

            // Skipped because the block above already made them; creating them again would add
            // duplicate rows and replace their map entries.
            if (VENDOR_ID.equals(name) || MANUFACTURER_NAME.equals(name)) {
                // skip vendorId and manufacturerName because they are already created
                continue;
            }
            createText(parent, field, Platform.class);

        }
    }

    /**
     * Root composite for the caller to lay out; null until create runs.
     */
    public Composite getControl() {
        return control;
    }
}
