/*
 * Wizard with a single device page. On finish, it asks the page to generate files into the project
 * given at construction, then opens the files the page marked for opening. The page's
 * performFinish returns a map from each file to whether it should be opened. openWithEditor
 * reveals and opens each marked file that exists, in the map's iteration order. The shell and
 * project are kept only so callers can read them through the getters.
 */
package org.ixvanix.ocf.tizen.ui.wizard;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.ocf.core.ui.wizard.OcfDeviceWizardPage;
import org.ixvanix.ocf.core.util.EclipseResourceUtil;
import org.ixvanix.ocf.tizen.Messages;

public class TizenCodeGenerationWizard extends BasicNewResourceWizard implements
		IWorkbenchWizard {

	private static Logger logger = LoggerFactory.getLogger(TizenCodeGenerationWizard.class);
	private Shell activeShell;
	private IProject selectedProject;
	private OcfDeviceWizardPage deviceWizardPage;

	protected Map<IFile, Boolean> generatedFileMap;

	public TizenCodeGenerationWizard(Shell activeShell, IProject selectedProject) {
		super();
		this.setWindowTitle(Messages.RtCodeGenerationWizard_WindowTitle);
		// The dialog asks the page canFlipToNextPage, which starts the first model update, only
		// when it shows Back/Next.
		this.setForcePreviousAndNextButtons(true);
		this.activeShell = activeShell;
		this.selectedProject = selectedProject;
	}

	@Override
	public void addPages() {
		deviceWizardPage = new OcfDeviceWizardPage();
		// getSelection holds what init stored, so init must be called before the dialog creation
		// that triggers addPages.
		deviceWizardPage.setSelection(this.getSelection());
		this.addPage(deviceWizardPage);
	}

	@Override
	public boolean performFinish() {
		// Uses a NullProgressMonitor, so no progress is reported, and always returns true, so the
		// dialog closes even when the map is null or empty.
		generatedFileMap = deviceWizardPage.performFinish(getSelectedProject(), new NullProgressMonitor());
		openWithEditor();
		
		return true;
	}

	private void openWithEditor() {
		IWorkbenchWindow dw = EclipseResourceUtil.getWorkbenchWindow();

		try {
			if (dw != null) {
				IWorkbenchPage page = dw.getActivePage();
				// With no active page, or a null or empty map, nothing is opened.
				if ((page != null) && (generatedFileMap != null) && (generatedFileMap.size() > 0)) {
					for (Map.Entry<IFile, Boolean> item : generatedFileMap.entrySet()) {
						IFile file = item.getKey();
						boolean toBeOpened = item.getValue();
						// Skips entries whose flag is false, null keys, and files that do not
						// exist in the workspace.
						if (toBeOpened && (file != null) && file.exists()) {
							selectAndReveal(file);
							IDE.openEditor(page, file, true);
						}
					}
				}
			}
		} catch (PartInitException e) {
			// A failure in openEditor ends the loop, so later files stay unopened and only the
			// message is logged.
			logger.error(e.getLocalizedMessage());
		}
	}

	public Shell getActiveShell() {
		return activeShell;
	}

	public IProject getSelectedProject() {
		return selectedProject;
	}

}
