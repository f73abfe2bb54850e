/*
 * Privileged action that starts a ShowPanelTask to show the main panel, and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ShowPanelAction implements PrivilegedAction {
	final ImageUploader uploader;
	
	ShowPanelAction(ImageUploader uploader) {
		this.uploader = uploader;
	}

	public final Object run() {
		(new ShowPanelTask(this)).start();
		return null;
	}
}
