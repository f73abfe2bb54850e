/*
 * Privileged action that refreshes the main panel through RefreshTask.execute and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class RefreshAction implements PrivilegedAction {
	final ImageUploader uploader;
	
	RefreshAction(ImageUploader uploader) {
		this.uploader = uploader;
	}

	public final Object run() {
		(new RefreshTask(this)).execute();
		return null;
	}
}
