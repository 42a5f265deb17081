/*
 * Lets the user pick or edit a device model and its resources, then writes them out either as
 * generated code or as a device definition JSON file. A shared ModelObservables links the page to
 * a ModelManagerView. Selection events set the chosen model, change events carry the old and new
 * resource lists, and every such event re-runs validation to enable or disable page completion.
 * createControl must run before the other methods, because it builds the view and loads any model
 * already generated for the selected project. performFinish rebuilds the model's resources from
 * the edited list, chooses full generation or a JSON-only update, and then shows a tray
 * notification.
 */
package org.ixvanix.ocf.core.ui.wizard;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.bridge.ui.AbstractDeviceWizardPage;
import org.ixvanix.ocf.core.IOcfConstants;
import org.ixvanix.ocf.core.Messages;
import org.ixvanix.ocf.core.codegen.CodeGeneratorManager;
import org.ixvanix.ocf.core.model.ModelManager;
import org.ixvanix.ocf.core.model.json.Device;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.Meta;
import org.ixvanix.ocf.core.model.json.Platform;
import org.ixvanix.ocf.core.model.json.Resources;
import org.ixvanix.ocf.core.model.json.Single;
import org.ixvanix.ocf.core.ui.dialog.NotificationIconType;
import org.ixvanix.ocf.core.ui.dialog.NotificationTrayPopup;
import org.ixvanix.ocf.core.ui.event.IModelObserver;
import org.ixvanix.ocf.core.ui.event.ISelectionObserver;
import org.ixvanix.ocf.core.ui.event.ModelObservables;
import org.ixvanix.ocf.core.ui.event.ModelType;
import org.ixvanix.ocf.core.ui.view.ModelManagerView;

public class OcfDeviceWizardPage extends AbstractDeviceWizardPage {

	private static Logger logger = LoggerFactory.getLogger(OcfDeviceWizardPage.class);
	/**
	 * Requires exactly four letters or digits, matched against the whole manufacturer name, so
	 * "AB12" passes while "AB1" and "AB123" fail.
	 */
	private String MANUFACTURER_NAME_VALIDATION_REG = "\\p{Alnum}{4}";
	/**
	 * Holds the model loaded from the project at startup, or null when none was found. It is
	 * compared in isDirty and chooses the notification text after finishing.
	 */
	private DeviceModel generatedDeviceModel;
	/**
	 * Holds the model last selected in the view; the page cannot complete while this is null.
	 */
	private DeviceModel selectedDeviceModel;
	private ModelObservables modelObservables;
	/**
	 * Holds the edited resource list from the latest RESOURCE change event, which performFinish
	 * uses to rebuild the model.
	 */
	private List<Single> singleList;
	/**
	 * Holds the resource list as it was before the latest RESOURCE change, kept for the comparison
	 * in isDirty.
	 */
	private List<Single> originSingleList;
	/**
	 * Keeps the last generation result; when performFinish fails before generation sets it, this
	 * starts as an empty map and is returned as is.
	 */
	private Map<IFile, Boolean> result = Collections.emptyMap();
	private ModelManagerView modelManagerView;
	/**
	 * Ensures the view's initial model update runs only once, on the first canFlipToNextPage call.
	 */
	private boolean modelUpdated = false;

	public OcfDeviceWizardPage() {
		super(Messages.OcfDeviceWizardPage_Description, Messages.OcfDeviceWizardPage_Title);
		this.setDescription(Messages.OcfDeviceWizardPage_Description);

		// Created here so it already exists when createControl hands it to the view and registers
		// the observers.
		this.modelObservables = new ModelObservables();
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		modelManagerView = new ModelManagerView();
		// The view gets the same observables, so its selection and edit events reach the two
		// observers registered below.
		modelManagerView.create(container, modelObservables);

		/** Observer **/
		modelObservables.addSelectionObserver(new ISelectionObserver() {

			@Override
			public void select(ModelType type, Object obj) {
				if (type == ModelType.DEVICE) {
					// Only DEVICE selections change the chosen model; INITIAL and other types are
					// ignored by this observer.
					selectedDeviceModel = (DeviceModel) obj;

					updateStatus();
				}
			}
		});

		modelObservables.addChangedModelObserver(new IModelObserver() {

			@Override
			public void change(ModelType type, Object oldObj, Object newObj) {
				if (type == ModelType.DEVICE) {
					updateStatus();
				} else if (type == ModelType.RESOURCE) {
					// A RESOURCE change replaces both lists wholesale rather than merging into
					// them.
					originSingleList = (List<Single>)oldObj;
					singleList = (List<Single>) newObj;
					updateStatus();
				}
			}
		});

		// initialize may push an INITIAL selection into the view. updateStatus then sets the
		// starting completion state, which stays false until a DEVICE selection arrives.
		initialize();
		updateStatus();
		setControl(container);
	}

	@Override
	public boolean canFlipToNextPage() {
		// The first call asks the view for its initial model update; because the flag never
		// resets, later calls skip it.
		if (!modelUpdated) {
			modelManagerView.initialModelUpdate();

			modelUpdated = true;
		}

		return super.canFlipToNextPage();
	}

	/**
	 * Looks only at the first selected element. A project's generated model is loaded only when
	 * that element is a workspace resource and a model exists.
	 */
	private void initialize() {
		ISelection selection = getSelection();

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			Object obj = ss.getFirstElement();

			if (obj instanceof IResource) {
				IResource res = (IResource) obj;
				IProject project = res.getProject();

				generatedDeviceModel = ModelManager.loadGeneratedDeviceModel(project);
				if (generatedDeviceModel != null) {
					this.initializeUI(generatedDeviceModel);
				}
			}
		}
	}

	private void initializeUI(DeviceModel generatedDeviceModel) {
		modelObservables.notifySelection(ModelType.INITIAL, generatedDeviceModel);
	}

	private void updateStatus() {
		boolean canFinish = validatePage();

		setPageComplete(canFinish);
	}

	/**
	 * Checks run in this order: a model is selected, the first device's platform has a non-empty
	 * vendor ID, the manufacturer name matches the pattern, and no two resources share a URI. The
	 * first failing check returns false; the error message is cleared only when every check
	 * passes.
	 */
	private boolean validatePage() {
		if (selectedDeviceModel == null) {
			return false;
		}

		Platform platform = selectedDeviceModel.getDevice().get(0).getSpecification().getPlatform();
		String vendorId = platform.getVendorId();
		if (vendorId == null || vendorId.length() == 0) {
			return false;
		}

		String manufacturerName = platform.getManufacturerName();
		if (manufacturerName == null ||
				!Pattern.compile(MANUFACTURER_NAME_VALIDATION_REG).matcher(manufacturerName).matches()) {
			return false;
		}

		// Compares URIs with List.contains, which uses equals, so the first repeated URI fails the
		// page.
		List<String> duplicatedUri = new ArrayList<String>();
		for (Single single : this.singleList) {
			if (duplicatedUri.contains(single.getUri())) {
				return false;
			} else {
				duplicatedUri.add(single.getUri());
			}
		}

		this.setErrorMessage(null);

		return true;
	}

	/**
	 * Reports true when the selected model is not the same object as the loaded one. It also
	 * reports true when the resource lists differ in size or differ field by field (via
	 * reflection) at any index. Because the comparison goes by position, the same resources in a
	 * new order also count as dirty.
	 */
	private boolean isDirty() {
		if (this.selectedDeviceModel != this.generatedDeviceModel) {
			return true;
		}

		int count = this.originSingleList.size();

		if (count != this.singleList.size()) {
			return true;
		}

		for (int i = 0; i < count; ++i) {
			Single s1 = this.originSingleList.get(i);
			Single s2 = this.singleList.get(i);
			if (!EqualsBuilder.reflectionEquals(s1, s2)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Changes the selected model in place. It clears every device's single resources, replaces
	 * meta with a fresh Meta, clears the resource types, and then re-adds one predefined resource
	 * per entry of singleList.
	 */
	public Map<IFile, Boolean> performFinish(final IProject project, IProgressMonitor monitor) {
		for (Device device : selectedDeviceModel.getDevice()) {
			Resources resource = device.getResources();

			if (resource != null) {
				resource.getSingle().clear();
			}
		}

		selectedDeviceModel.setMeta(new Meta());
		selectedDeviceModel.getResourceTypes().clear();

		try {
			for (Single single : singleList) {
				// Only the first type of each resource is used, and a resource with no type is
				// logged and skipped. The last flag is true only when the policy equals
				// RESOURCE_POLICY_VISIBLE.
				if (single.getTypes().size() > 0) {
					ModelManager.addPredefinedResource(
							selectedDeviceModel, single.getTypes().get(0), single.getUri(), single.getPolicy() == IOcfConstants.RESOURCE_POLICY_VISIBLE);
				} else {
					logger.error("can not found resource type");
				}
			}
		} catch (FileNotFoundException e) {
			logger.error(e.getLocalizedMessage());
			return result;
		}

		// Computed after the rebuild. When dirty, full code generation runs; otherwise only the
		// device definition JSON is rewritten.
		final boolean dirty = isDirty();

		// Without a container, generation runs on the calling thread with the given monitor.
		// Otherwise the container runs it on a forked thread and the user cannot cancel it.
		if (this.getContainer() == null) {
			try {
				if (dirty) {
					result = CodeGeneratorManager.generateCode(project, selectedDeviceModel, monitor);
				} else {
					result = CodeGeneratorManager.generateDeviceDefJsonFile(project, selectedDeviceModel, monitor);
				}
			} catch (CoreException e) {
				logger.error(e.getLocalizedMessage());
				return result;
			}
		} else {
			IRunnableWithProgress runnable = new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						if (dirty) {
							result = CodeGeneratorManager.generateCode(project, selectedDeviceModel, monitor);
						} else {
							result = CodeGeneratorManager.generateDeviceDefJsonFile(project, selectedDeviceModel, monitor);
						}
					} catch (CoreException e) {
						// Wrapped in an unchecked exception so it can leave run, whose signature
						// does not allow CoreException.
						throw new RuntimeException(e);
					}
				}
			};

			try {
				this.getContainer().run(true, false, runnable);
			} catch (InvocationTargetException e) {
				logger.error(e.getLocalizedMessage());
				return result;
			} catch (InterruptedException e) {
				logger.error(e.getLocalizedMessage());
				return result;
			} catch (RuntimeException e) {
				logger.error(e.getLocalizedMessage());
				return result;
			}
		}

		// Reached only after generation succeeds. The notification is posted to the UI thread and
		// says "creation" when no model was loaded; otherwise it says "regeneration" when dirty,
		// or "definition update" when not.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				String title = Messages.OcfDeviceWizardPage_NotiCreationTitle;
				String message = Messages.OcfDeviceWizardPage_NotiCreationMessage;
				if (generatedDeviceModel != null) {
					if (dirty) {
						title = Messages.OcfDeviceWizardPage_NotiReGenerationTitle;
						message = Messages.OcfDeviceWizardPage_NotiReGenerationMessage;
					} else {
						title = Messages.OcfDeviceWizardPage_NotiUpdateDefJsonTitle;
						message = Messages.OcfDeviceWizardPage_NotiUpdateDefJsonMessage;
					}
				}
				NotificationTrayPopup.notify(title, message, NotificationIconType.INFO);
			}
		});

		return result;
	}

	public DeviceModel getSelectedDeviceModel() {
		return selectedDeviceModel;
	}

}
