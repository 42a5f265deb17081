package org.ixvanix.ocf.core.ui.dialog.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SWTUtil {

	private SWTUtil() {
	}

	public static Display getDisplay() {
		return Display.getDefault();
	}

	/**
	 * Null when no shell of this application has the focus.
	 */
	public static Shell getActiveShell() {
		return getDisplay().getActiveShell();
	}

	public static void syncExec(Runnable runnable) {
		getDisplay().syncExec(runnable);
	}
}
