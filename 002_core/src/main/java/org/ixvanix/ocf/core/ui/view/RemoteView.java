/*
 * Lets the user pick or type a remote model server address and download all models from it. The
 * combo holds a history of addresses, most recent first, saved in the preference store under
 * SERVER_URL_HISTORY; pressing Return in the combo or clicking the update button runs
 * updateDeviceModel. That method stores the typed address as the remote repository preference and
 * runs the download in a progress dialog. On success it refreshes the last-updated label, moves
 * the address to the top of the history and posts a REMOTE change if anything was updated; on
 * failure it restores the previous address and shows an error.
 */
package org.ixvanix.ocf.core.ui.view;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.OcfCorePlugin;
import org.ixvanix.ocf.core.exception.RemoteModelException;
import org.ixvanix.ocf.core.model.remote.ModelDownloadManager;
import org.ixvanix.ocf.core.ui.dialog.util.SWTUtil;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ModelType;

public class RemoteView {

    private static Logger logger = LoggerFactory.getLogger(RemoteView.class);

    private static final int TOOLBAR_ICON_SIZE = 20;
    private static final int SERVER_COMBO_HEIGHT = 25;
    /**
     * Preference key for the address history, saved as one string joined by HISTORY_SEPARATOR.
     */
    private static final String SERVER_URL_HISTORY = "KEY_SERVER_URL_HISTORY";
    private static final String HISTORY_SEPARATOR = ";";

    /**
     * Taken once from the workbench's shared images when the class initialises; shared images
     * belong to the workbench.
     */
    private static Image updateImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ELCL_SYNCED);

    private IObservable observable;
    private IPreferenceStore preferenceStore;
    private List<String> historyList;
    private Composite control;
    private ComboViewer comboViewer;
    private Label updatedLabel;

    public RemoteView() {
    }

    /**
     * Widgets are built before the history is loaded because redraw fills comboViewer. The first
     * row holds the combo and the update button, and the label spans both columns below them.
     */
    public void create(Composite parent, IObservable observable) {
        this.observable = observable;
        control = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        control.setLayoutData(gd);
        control.setLayout(new GridLayout(2, false));

        createComboViewer();
        createRemoteInfo();

        preferenceStore = OcfCorePlugin.getDefault().getPreferenceStore();
        String history = preferenceStore.getString(SERVER_URL_HISTORY);
        // With no saved history, the current repository address seeds it; updateHistory saves it
        // and fills the combo.
        if ( history.isEmpty() ) {
             historyList = new ArrayList<>();
             String url = preferenceStore.getString("KEY_REMOTE_REPO_ADDRESS");
             updateHistory(url);
        } else {
             // Saved history is split back into entries, so an address containing the separator
             // would come back as two entries.
             historyList = new ArrayList<>(Arrays.asList(history.split(HISTORY_SEPARATOR)));
             redraw();
        }
    }

    /**
     * The combo text is read on the UI thread before the forked runnable starts, because SWT
     * widgets may only be touched from that thread; the AtomicBoolean carries the download result
     * back out.
     */
    private void updateDeviceModel() {
        final ModelDownloadManager instance = ModelDownloadManager.getInstance();
        final String serverUrl = comboViewer.getCombo().getText();
        // Kept so that a failed download can restore the address used before.
        String previousUrl = preferenceStore.getString("KEY_REMOTE_REPO_ADDRESS");
        final AtomicBoolean updated = new AtomicBoolean();
        IRunnableWithProgress progress = new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException,
                    InterruptedException {
                monitor.beginTask(Messages.RemoteView_UpdateProgressTitle, IProgressMonitor.UNKNOWN);
                monitor.worked(10);
                monitor.subTask(Messages.RemoteView_UpdateProgressMessage);
                try {
                    // The new address is stored before the download starts; if the download fails,
                    // either catch block writes previousUrl back.
                    preferenceStore.setValue("KEY_REMOTE_REPO_ADDRESS", serverUrl);
                    // Its return value decides below whether a REMOTE change is posted.
                    updated.set(instance.updateAllModel(false));
                } catch (RemoteModelException e) {
                    logger.error(e.getLocalizedMessage());
                    // Rethrown as InterruptedException so the catch below restores the previous
                    // address and shows an error. Other failures arrive as
                    // InvocationTargetException, which does the same with their cause.
                    throw new InterruptedException(e.getLocalizedMessage());
                } finally {
                    monitor.done();
                }
            }
        };
        try {
            Shell shell = SWTUtil.getActiveShell();
            // fork=true runs progress on a separate thread, and cancelable=false means the dialog
            // offers no cancel. run blocks until the work ends, so the steps after it see the
            // result.
            new ProgressMonitorDialog(shell).run(true, false, progress);
            // update
            updateLastUpdated();
            // Reached only on success, so a failed address never enters the history.
            updateHistory(serverUrl);
            if (updated.get()) {
                observable.notifyChangedModel(ModelType.REMOTE, null, null);
            }
        } catch (InvocationTargetException ite) {
            // Failures other than RemoteModelException arrive wrapped, and their cause is both
            // logged and shown.
            logger.error(ite.getCause().toString(), ite.getCause());
            preferenceStore.setValue("KEY_REMOTE_REPO_ADDRESS", previousUrl);
            MessageDialog.openError(SWTUtil.getActiveShell(), Messages.RemoteView_UpdateErrorTitle, ite.getCause().toString());
        } catch (InterruptedException ie) {
            /*
             In Progress dialog(progress bar) when throws exception. 
             Undo the change item(restore to previous item when exception occurred).
            */ 
            logger.error(ie.getLocalizedMessage());
            preferenceStore.setValue("KEY_REMOTE_REPO_ADDRESS", previousUrl); 
            Shell shell = SWTUtil.getActiveShell();
            MessageDialog.openError(shell, Messages.RemoteView_UpdateErrorTitle, ie.getLocalizedMessage());
        } 
    }

    public void updateLastUpdated() {
        ModelDownloadManager instance = ModelDownloadManager.getInstance();
        long timestamp = instance.getLastUpdatedTimestamp();
        updatedLabel.setText(getTimestampToDate(timestamp));
    }

    /**
     * Replaces the combo items with the history and selects the first item, which is the most
     * recent address.
     */
    private void redraw() {
        String[] items = historyList.toArray(new String[historyList.size()]);
        comboViewer.setInput(items);
        comboViewer.refresh();
        comboViewer.getCombo().select(0);
    }

    /**
     * Moves url to the front: with history a,b,c, url c gives c,a,b and url d gives d,a,b,c. If
     * url is already first, nothing is saved or redrawn.
     */
    private void updateHistory(String url) {
        int index = historyList.indexOf(url);
        if (index == 0) {
            return; // current 
        } else if (index > 0) {
            String current = historyList.get(index);
            historyList.remove(index);
            historyList.add(0, current);
        } else {
            historyList.add(0, url);
        }
        preferenceStore.setValue(SERVER_URL_HISTORY, String.join(HISTORY_SEPARATOR, historyList));
        redraw();
    }

    private void createComboViewer() {
        comboViewer = new ComboViewer(control, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.heightHint = SERVER_COMBO_HEIGHT;
        Combo combo = comboViewer.getCombo();
        combo.setLayoutData(gd);
        combo.addTraverseListener(new TraverseListener() {

            @Override
            public void keyTraversed(TraverseEvent e) {
                // Return starts an update; doit=false keeps the key from also doing its default
                // traversal.
                if (e.detail == SWT.TRAVERSE_RETURN) {
                    updateDeviceModel();
                    e.doit = false;
                }

            }
        });

        comboViewer.setContentProvider(ArrayContentProvider.getInstance());
        // Default label provider, so each item shows its String value.
        comboViewer.setLabelProvider(new LabelProvider() {
        });
    }

    /**
     * Formats milliseconds since the epoch with English day and month names, 24-hour time and the
     * default time zone's name.
     */
    private String getTimestampToDate(long stamp) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        return format.format(new Date(stamp));
    }

    private void createRemoteInfo() {
        Button updateBtn = new Button(control, SWT.NONE);
        // Fixed 20 by 20 pixel button.
        updateBtn.setLayoutData(new GridData(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));
        updateBtn.setImage(updateImage);
        updateBtn.setToolTipText("Update");
        updatedLabel = new Label(control, SWT.RIGHT);
        // Spans both columns so the label sits on its own row under the combo and the button.
        GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
        gd.horizontalSpan = 2;
        updatedLabel.setLayoutData(gd);

        ModelDownloadManager instance = ModelDownloadManager.getInstance();
        long timestamp = instance.getLastUpdatedTimestamp();
        updatedLabel.setText(getTimestampToDate(timestamp));

        // Derives a smaller font from the label's first font data entry; the new Font is owned
        // here and disposed with the label, because SWT does not free fonts the program creates.
        FontData[] fontData = updatedLabel.getFont().getFontData();
        fontData[0].setHeight(8);
        Font newFont = new Font(SWTUtil.getDisplay(), fontData);
        updatedLabel.setFont(newFont);
        updatedLabel.addDisposeListener(e -> newFont.dispose());

        updateBtn.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateDeviceModel();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // not implemented
            }
        });
    }
}
