package org.ixvanix.ocf.core.ui.dialog;

import org.eclipse.jface.notifications.NotificationPopup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.ixvanix.ocf.core.ui.dialog.util.SWTUtil;

/**
 * A non-modal popup in the corner of the workbench that fades out by itself after a few seconds.
 * Must be called on the UI thread.
 */
public class NotificationTrayPopup {

	private NotificationTrayPopup() {
	}

	public static void notify(final String title, String message, final NotificationIconType iconType) {
		NotificationPopup.forDisplay(SWTUtil.getDisplay()).title(parent -> {
			// The builder's own title image is not shown, so the icon goes into the title row.
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			new Label(composite, SWT.NONE).setImage(iconType.getImage());
			new Label(composite, SWT.NONE).setText(title);
			return composite;
		}, true).text(message).open();
	}
}
