/*
 * Command handler that opens the code generation wizard for the current project. It first checks
 * that a project and a workbench are present and throws ExecutionException if either is missing.
 * It then builds, initialises, creates and opens the wizard dialog inside a runnable passed to
 * SWTUtil.syncExec. Any exception raised while building or showing the wizard is shown in an error
 * dialog on the active shell instead of reaching the caller.
 */
package org.ixvanix.ocf.tizen.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.ixvanix.ocf.core.ui.dialog.util.SWTUtil;
import org.ixvanix.ocf.core.util.EclipseResourceUtil;
import org.ixvanix.ocf.tizen.ui.wizard.TizenCodeGenerationWizard;

public class SmartThingsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The anonymous runnable captures this variable, so it must stay effectively final.
		IProject project = EclipseResourceUtil.getCurrentProject();
		if(project == null) {
			throw new ExecutionException("Selected project is null");
		}
		
		final IWorkbench workbench = EclipseResourceUtil.getWorkbench();
		if(workbench == null) {
			throw new ExecutionException("Active workbench is null");
		}
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				Shell activeShell = SWTUtil.getActiveShell();
				try {
					TizenCodeGenerationWizard wizard = new TizenCodeGenerationWizard(activeShell, project);
					// init has to run before the dialog is created, because creating the dialog
					// adds the wizard pages and they read the selection stored here.
					wizard.init(workbench, new StructuredSelection(new IProject[]{project}));
					WizardDialog dialog = new WizardDialog(activeShell, wizard);
					dialog.create();
					dialog.open();
				} catch(Exception e) {
					MessageDialog.openError(activeShell, "Error", e.getLocalizedMessage());
				}
				
			}
		};
		
		SWTUtil.syncExec(runnable);
		return null;
	}
}
