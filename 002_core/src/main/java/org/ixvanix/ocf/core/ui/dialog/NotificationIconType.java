package org.ixvanix.ocf.core.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

/**
 * The icon shown beside a notification's title; each names a 16 pixel JFace image.
 */
public enum NotificationIconType {
	INFO(Dialog.DLG_IMG_MESSAGE_INFO);

	private final String imageKey;

	NotificationIconType(String imageKey) {
		this.imageKey = imageKey;
	}

	public Image getImage() {
		return JFaceResources.getImage(imageKey);
	}
}
