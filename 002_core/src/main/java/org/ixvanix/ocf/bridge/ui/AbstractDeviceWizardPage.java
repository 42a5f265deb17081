package org.ixvanix.ocf.bridge.ui;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;

/**
 * A device wizard page that is handed the wizard's selection, from which it finds the project.
 */
public abstract class AbstractDeviceWizardPage extends WizardPage {

	private ISelection selection;

	protected AbstractDeviceWizardPage(String pageName, String title) {
		super(pageName, title, null);
	}

	public void setSelection(ISelection selection) {
		this.selection = selection;
	}

	public ISelection getSelection() {
		return selection;
	}
}
