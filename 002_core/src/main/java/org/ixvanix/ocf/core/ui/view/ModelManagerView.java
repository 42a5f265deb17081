/*
 * Lays out the model manager: a server group holding a RemoteView, a device/platform group with
 * DeviceView and PlatformView side by side, and a resource/property group with ResourceView and
 * PropertyView, all sharing one IObservable through which they talk. initialModelUpdate runs the
 * remote model update at most once per class load, on the UI thread behind a progress dialog, and
 * sends a REMOTE change when models were updated so that views such as DeviceView reload their
 * lists.
 */
package org.ixvanix.ocf.core.ui.view;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.exception.RemoteModelException;
import org.ixvanix.ocf.core.model.remote.ModelDownloadManager;
import org.ixvanix.ocf.core.ui.dialog.util.SWTUtil;
import org.ixvanix.ocf.core.ui.event.IObservable;
import org.ixvanix.ocf.core.ui.event.ModelType;

public class ModelManagerView {

	private static Logger logger = LoggerFactory.getLogger(ModelManagerView.class);

	private static final int MODEL_MANAGER_VIEW_WIDTH = 1000;

	private static final int MODEL_MANAGER_VIEW_HEIGHT = 600;

	private static final String GROUP_SERVER_NAME = "Model Server"; //$NON-NLS-1$

	private static final String GROUP_DEVICE_NAME = "Device/Platform"; //$NON-NLS-1$

	private static final String GROUP_RESOURCE_NAME = "Resource/Property"; //$NON-NLS-1$

	/**
	 * Static, so the first-update guard holds across all instances; compareAndSet lets only the
	 * first caller schedule the update.
	 */
	private static AtomicBoolean UPDATED = new AtomicBoolean(false);

	private Composite control;

	/**
	 * Kept in a field because updateDeviceModel refreshes its last-updated display after each
	 * update.
	 */
	private RemoteView remoteView;

	private IObservable observable;

	public ModelManagerView() {
	}

	public void create(final Composite parent, final IObservable observable) {
		this.observable = observable;
		this.control = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = MODEL_MANAGER_VIEW_WIDTH;
		gridData.heightHint = MODEL_MANAGER_VIEW_HEIGHT;
		this.control.setLayoutData(gridData);
		this.control.setLayout(new GridLayout(1, true));

		// server group
		Group group = new Group(this.control, SWT.NONE);
		group.setText(GROUP_SERVER_NAME);
		gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		group.setLayoutData(gridData);
		group.setLayout(new GridLayout(1, true));

		this.remoteView = new RemoteView();
		this.remoteView.create(group, observable);

		// device/platform group
		group = new Group(this.control, SWT.NONE);
		group.setText(GROUP_DEVICE_NAME);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		group.setLayoutData(gridData);
		// Two equal columns put the device and platform views side by side.
		group.setLayout(new GridLayout(2, true));

		new DeviceView().create(group, observable);
		new PlatformView().create(group, observable);

		// resource/property group
		group = new Group(this.control, SWT.NONE);
		group.setText(GROUP_RESOURCE_NAME);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		group.setLayoutData(gridData);
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		group.setLayout(layout);

		new ResourceView().create(group, observable);
		new PropertyView().create(group, observable);

	}

	public void initialModelUpdate() {
		if (UPDATED.compareAndSet(false, true)) {
			// asyncExec queues the update to run later on the UI thread instead of inside the
			// current call.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					ModelManagerView.this.updateDeviceModel();
				}
			});
		}
	}

	private void updateDeviceModel() {
		final ModelDownloadManager instance = ModelDownloadManager.getInstance();
		// Set by the worker thread and read after run returns; true only when updateAllModel
		// reported changes.
		final AtomicBoolean updated = new AtomicBoolean();
		IRunnableWithProgress progress = new IRunnableWithProgress() {
			@Override
			public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(Messages.RemoteView_UpdateProgressTitle, IProgressMonitor.UNKNOWN);
				// The task size is UNKNOWN, so this only moves the progress indicator.
				monitor.worked(10);
				monitor.subTask(Messages.RemoteView_UpdateProgressMessage);
				try {
					updated.set(instance.updateAllModel(false));
				} catch (RemoteModelException e) {
					ModelManagerView.logger.error(e.getLocalizedMessage());
					// Rethrown as InterruptedException so the caller below shows an error dialog.
					// Other failures arrive as InvocationTargetException, whose cause is shown.
					throw new InterruptedException(e.getLocalizedMessage());
				} finally {
					monitor.done();
				}
			}
		};

		try {
			Shell shell = SWTUtil.getActiveShell();
			// Forks the work to another thread, allows no cancel and returns only when the work
			// ends or throws.
			new ProgressMonitorDialog(shell).run(true, false, progress);
			// Runs after every successful run, whether or not any model changed.
			this.remoteView.updateLastUpdated();
			if (updated.get()) {
				// The REMOTE change makes DeviceView rebuild its default and custom lists.
				this.observable.notifyChangedModel(ModelType.REMOTE, null, null);
			}
		} catch (InvocationTargetException ite) {
			// Both the log and the dialog show the cause thrown inside the progress runnable.
			ModelManagerView.logger.error(ite.getCause().toString(), ite.getCause());
			MessageDialog.openError(SWTUtil.getActiveShell(), Messages.RemoteView_UpdateErrorTitle, ite.getCause().toString());
		} catch (InterruptedException ie) {
			ModelManagerView.logger.error(ie.getLocalizedMessage());
			Shell shell = SWTUtil.getActiveShell();
			MessageDialog.openError(shell, Messages.RemoteView_UpdateErrorTitle, ie.getLocalizedMessage());
		}
	}

	public Control getControl() {
		return this.control;
	}
}
