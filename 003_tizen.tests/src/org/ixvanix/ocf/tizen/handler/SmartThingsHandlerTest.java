/*
 * Runs the SmartThings command through the workbench's handler service while a new project is
 * selected in the Project Explorer. It checks that the command opens the code generation wizard
 * with its window title and a Default tab. The check is queued with asyncExec before the command
 * runs, so it executes inside the open dialog's event loop. It records what it finds there and
 * closes the dialog, which lets executeCommand return.
 */
package org.ixvanix.ocf.tizen.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.ixvanix.ocf.core.ui.view.ModelManagerView;
import org.ixvanix.ocf.tizen.Messages;
import org.ixvanix.ocf.tizen.codegen.CodeGenerationTest;
import org.junit.jupiter.api.Test;

public class SmartThingsHandlerTest {

	@Test
	void smartThingsOnTheSelectedProjectOpensTheWizard() throws Exception {
		IProject project = CodeGenerationTest.project("MenuLight");
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISetSelectionTarget explorer = (ISetSelectionTarget) window.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
		explorer.selectReveal(new StructuredSelection(project));
		// the page's first model-server update would ask a server; the test stays offline
		Field updated = ModelManagerView.class.getDeclaredField("UPDATED");
		updated.setAccessible(true);
		((AtomicBoolean) updated.get(null)).set(true);

		Object[] seen = new Object[2];
		Display.getCurrent().asyncExec(() -> {
			Shell wizard = Arrays.stream(Display.getCurrent().getShells())
					.filter(s -> s.getData() instanceof WizardDialog).findFirst().get();
			seen[0] = wizard.getText();
			seen[1] = CodeGenerationTest.tab(wizard, "Default");
			wizard.close();
		});
		window.getService(IHandlerService.class).executeCommand("org.ixvanix.ocf.tizen.command.smartThings", null);

		assertEquals(Messages.RtCodeGenerationWizard_WindowTitle, seen[0]);
		// The title must be a real message rather than the placeholder NLS uses for a missing key.
		assertFalse(Messages.RtCodeGenerationWizard_WindowTitle.startsWith("NLS missing message"));
		assertNotNull(seen[1]);
	}
}
