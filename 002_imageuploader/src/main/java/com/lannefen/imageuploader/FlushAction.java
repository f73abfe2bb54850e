/*
 * Privileged action that runs a FlushTask, swallows any Exception it throws, and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class FlushAction implements PrivilegedAction {
	final ImageUploader uploader;
	
	FlushAction(ImageUploader uploader) {
		this.uploader = uploader;
	}
	
	public final Object run() {
		try {
			(new FlushTask(this)).call();
		} catch(Exception ex) {}
		return null;
	}
}
