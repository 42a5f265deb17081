/*
 * Asks for a device name and keeps OK disabled unless the name is usable. Each edit of the text
 * field stores the text in deviceName and checks whether a file of that name already exists in the
 * user's custom device folder. If not, it matches the name against FILE_VALIDATION_REG. The result
 * sets both the OK button state and the banner message. Callers read the chosen name through
 * getDeviceName once the dialog has closed.
 */
package org.ixvanix.ocf.core.ui.view.dialog;

import java.io.File;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.util.ResourceUtil;

public class DeviceImportDialog extends TitleAreaDialog {
    private static Logger logger = LoggerFactory.getLogger(DeviceImportDialog.class);

    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 250;
    private static final String DIALOG_TITLE = "Device Model Information";
    
    /**
     * Anchored at both ends and using +, so the whole name must consist of allowed characters and
     * an empty name never matches; with these anchors, find() acts as a full match.
     */
    public static final String FILE_VALIDATION_REG = "^[\\w-\\[\\]\\s]+$";
    
    /**
     * Keeps the last typed text so it can still be read after the dialog's widgets are disposed;
     * stays null until the field is first edited.
     */
    private String deviceName;
    
    public DeviceImportDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(String.format(DIALOG_TITLE, deviceName));
    }
    
    @Override
    public void create() {
        super.create();
        setTitle(Messages.DeviceImportDialog_DialogTitle);
        setMessage(Messages.DeviceImportDialog_DialogMessage, IMessageProvider.NONE);
        // The button bar only exists after super.create(), so OK is disabled here; it stays off
        // until an edit passes both checks in the modify listener.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite control = (Composite) super.createDialogArea(parent);

        Composite container = new Composite(control, SWT.NONE);
        container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

        GridLayout layout = new GridLayout(2, false);
        layout.marginRight = 5;
        layout.marginLeft = 5;
        container.setLayout(layout);
        
        Label label = new Label(container, SWT.CENTER);
        label.setText(Messages.DeviceImportDialog_DeviceName);
        
        Text nameText = new Text(container, SWT.BORDER);
        nameText.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        nameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                deviceName = nameText.getText();
                // The candidate path is the custom folder, a separator, the typed name, then the
                // extension constant, so typing lamp tests for the file lamp plus that extension
                // in that folder.
                File folder = ResourceUtil.getUserDeviceFile(IOcfConstants.FOLDER_OCFDATA_CUSTOM);
                String fullPath = folder.getAbsolutePath() + File.separator + deviceName
                        + IOcfConstants.FILE_EXTENSION_JSON_WITH_DOT;
                
                boolean existed = new File(fullPath).exists();
                // The duplicate check comes first, so a name that matches the pattern but already
                // has a file still shows the duplication error and keeps OK disabled.
                if (existed) {
                    getButton(IDialogConstants.OK_ID).setEnabled(false);
                    setMessage(Messages.DeviceImportDialog_ValidationDuplicationError, IMessageProvider.ERROR);
                } else if (Pattern.compile(FILE_VALIDATION_REG).matcher(deviceName).find()) {
                    // Resetting the message here clears any error left by an earlier keystroke.
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                    setMessage(Messages.DeviceImportDialog_DialogMessage, IMessageProvider.NONE);
                } else {
                    getButton(IDialogConstants.OK_ID).setEnabled(false);
                    setMessage(Messages.DeviceImportDialog_ValidationFileError, IMessageProvider.ERROR);
                }
            }
        });
        return control;
    }
    
    /**
     * Returns the text as of the last edit; the dialog only lets OK through while that text is
     * unused and matches the pattern.
     */
    public String getDeviceName() {
        return deviceName;
    }
}
