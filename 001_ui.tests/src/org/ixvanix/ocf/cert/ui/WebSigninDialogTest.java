package org.ixvanix.ocf.cert.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.ocf.cert.model.AccessInfo;
import org.junit.jupiter.api.Test;

class WebSigninDialogTest {

	@Test
	void redirectCarryingTheTokenClosesTheDialogWithTheAccessInfo() throws Exception {
		WebSigninDialog dialog = new WebSigninDialog(null, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Browser browser = findBrowser(dialog.getShell());
		assertNotNull(browser);
		runEventLoop(() -> false, 500);

		File page = File.createTempFile("redirect", ".html");
		Files.writeString(page.toPath(), "<html><body>redirect</body></html>");
		browser.setUrl(page.toURI() + "?access_token=token123&userId=user7&inputEmailID=someone%40example.org");
		runEventLoop(() -> dialog.getShell() == null, 30000);

		assertEquals(Window.OK, dialog.getReturnCode());
		AccessInfo info = dialog.getAccessInfo();
		assertEquals("token123", info.getAccessToken());
		assertEquals("user7", info.getUserId());
		assertEquals("someone@example.org", info.getEmail());
	}

	private static Browser findBrowser(Control control) {
		if (control instanceof Browser) {
			return (Browser) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Browser browser = findBrowser(child);
				if (browser != null) {
					return browser;
				}
			}
		}
		return null;
	}

	private static void runEventLoop(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}
}
