/*
 * Shows an embedded browser in a resizable modal dialog that has no button bar. The browser loads
 * an OAuth sign-in page built from the device identifiers passed to the constructor, and each
 * completed navigation is checked for the redirect that carries the result. open() queues the page
 * load; createDialogArea creates the browser and registers the location listener; parseResponse
 * extracts the token, user id and email and closes the dialog with OK. Callers then read the
 * values through getAccessInfo.
 */
package org.ixvanix.ocf.cert.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.ocf.cert.model.AccessInfo;

/**
 * 
 * Dialog to get access token from iot.client of samsung account.
 * 
 *
 */
public class WebSigninDialog extends Dialog {

	private static final int DEFAULT_WIDTH = 512;
	private static final int DEFAULT_HEIGHT = 680;
	private static final String serviceID = "YOUR_SERVICE_ID";
	private static final String OSVersion = "3.0";

	private static final String loginErrorUrl =
			"https://account.samsung.com/mobile/account/deviceInterfaceCloseOAuth2.do?";
	private final static String htmlLoadingText =
			"<html><body><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;" +
			"<P><P>&nbsp;<P><CENTER>Loading ...</CENTER></body></html>";
	private final static String htmlSuccessText =
			"<html><body><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;<P><P>&nbsp;" +
			"<P><P>&nbsp;<P><CENTER>Success!</CENTER></body></html>";

	private static final String userIdStr = "userId=";
	private static final String emailIDStr = "inputEmailID=";
	private static final String accessTokenStr = "access_token=";

	/**
	 * This field may not exist yet or may already be disposed, so every deferred runnable checks
	 * it for null and disposal first.
	 */
	private Browser browser;

	private String accessToken;
	private String userId;
	private String email;

	private String deviceUniqueID;
	private String DevicePhysicalAddress;

	public WebSigninDialog(Shell parentShell, String UUID, String DevicePhysicalAddress) {
		super(parentShell);
		this.deviceUniqueID = UUID;
		this.DevicePhysicalAddress = DevicePhysicalAddress;
	}

	@Override
	protected int getShellStyle() {
		// We want the dialog to be resizable
		return super.getShellStyle() | SWT.RESIZE;
	}

	/**
	 * Returning null removes the OK and Cancel buttons. The dialog then closes only through a
	 * successful sign-in, performCancel, or the window's own close control.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		// No button bar.
		return null;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	@Override
	public int open() {
		// load the sign-in page
		setURL(getURL());
		// The page load was queued before super.open() builds the contents, so it runs from the
		// event loop after the browser exists; loading directly would find browser still null.
		return super.open();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// create the parent composite.
		Composite composite = (Composite) super.createDialogArea(parent);
		if (browser != null) {
			performCancel();
		}

		Object layout = composite.getLayout();
		if (layout instanceof GridLayout) {
			GridLayout gridlayout = (GridLayout) layout;
			gridlayout.horizontalSpacing = 0;
			gridlayout.marginHeight = 0;
			gridlayout.marginWidth = 0;
			gridlayout.verticalSpacing = 0;
		}

		Object layoutData = composite.getLayoutData();
		if (layoutData instanceof GridData) {
			GridData data = (GridData) layoutData;
			data.heightHint = DEFAULT_HEIGHT;
			data.widthHint = DEFAULT_WIDTH;
		}

		// create the browser.
		try {
			// Creating the native Browser throws SWTError when the platform has no usable browser
			// engine. In that case the user sees a warning, the dialog area is null, and no
			// listener is registered.
			browser = new Browser(composite, SWT.BORDER);
			browser.setLayout(composite.getLayout());
			browser.setLayoutData(composite.getLayoutData());
			browser.setText(htmlLoadingText);
		} catch (SWTError e) {
			MessageDialog.openWarning(getShell(),
					Messages.WebSigninDialog_browserWarning,
					Messages.WebSigninDialog_browserError);
			return null;
		}

		setHandler();
		return composite;
	}

	private void setHandler() {
		browser.addLocationListener(new LocationListener() {

			@Override
			public void changing(LocationEvent event) {
			}

			@Override
			public void changed(LocationEvent event) {
				parseResponse(event.location);
			}
		});
	}

	/**
	 * url string에서 access_token, userid, email을 파싱한다.
	 * 
	 * @param url
	 */
	private void parseResponse(String url) {
		if (url.contains(accessTokenStr) && url.contains(userIdStr)) {
			browser.setText(htmlSuccessText);

			int start;
			int end;

			start = url.indexOf(accessTokenStr) + accessTokenStr.length();
			end = url.indexOf("&", start);
			accessToken = url.substring(start, end);

			start = url.indexOf(userIdStr) + userIdStr.length();
			end = url.indexOf("&", start);
			userId = url.substring(start, end);

			start = url.indexOf(emailIDStr) + emailIDStr.length();
			email = url.substring(start).replace("%40", "@");

			performOK();
		}
		// This check runs independently of the success branch. Landing on the error page after a
		// cancel or a failure stops it and reloads the sign-in page, so the user can retry without
		// reopening the dialog.
		if (url.startsWith(loginErrorUrl)) {
			// when cancel or error occurred
			browser.stop();
			setURL(getURL());
		}
	}

	private String getURL() {
		StringBuilder url = new StringBuilder();

		url.append("https://us.account.samsung.com/mobile/account/check.do?");
		url.append("scope=iot.client&actionID=StartOAuth2&serviceID=");
		url.append(serviceID);
		url.append("&accessToken=Y&deviceType=APP&deviceModelID=Tizen&countryCode=US&languageCode=en&deviceUniqueID=");
		// A null or empty identifier is replaced by a fixed fallback value, so the query parameter
		// is never blank.
		if (deviceUniqueID != null && !deviceUniqueID.isEmpty()) {
			url.append(deviceUniqueID);
		} else {
			url.append("123-123-123-123");
		}
		url.append("&devicePhysicalAddressText=");
		if (DevicePhysicalAddress != null && !DevicePhysicalAddress.isEmpty()) {
			url.append(DevicePhysicalAddress);
		} else {
			url.append("123-123-123-123");
		}
		url.append("&deviceOSVersion=").append(OSVersion);
		url.append("&competitorDeviceYNFlag=N");

		return url.toString();
	}

	private void setURL(String url) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() ->
		{
			if (browser != null && !browser.isDisposed()) {
				browser.setUrl(url);
			}
		});
	}

	private void performOK() {
		// Deferred with asyncExec so that closing the shell happens after the current listener
		// callback returns. The browser is disposed first, and then the OK return code is set.
		getDisplay().asyncExec(() ->
		{
			if (browser != null && !browser.isDisposed()) {
				browser.dispose();
			}
			okPressed();
		});
	}

	private void performCancel() {
		getDisplay().asyncExec(() ->
		{
			if (browser != null && !browser.isDisposed()) {
				browser.dispose();
			}
			cancelPressed();
		});
	}

	private Display getDisplay() {
		// Uses the calling thread's display when there is one, and falls back to the default
		// display when called off the UI thread.
		Display dp = Display.getCurrent();
		if (dp != null) {
			return dp;
		}
		return Display.getDefault();
	}

	public AccessInfo getAccessInfo() {
		// Because && binds tighter than ||, each clause means "not null and empty", so the method
		// returns null when any field is an empty string.
		if (accessToken != null && accessToken.isEmpty() || userId != null
				&& userId.isEmpty() || email != null && email.isEmpty())
			return null;
		else
			return new AccessInfo(accessToken, userId, email);
	}
}
