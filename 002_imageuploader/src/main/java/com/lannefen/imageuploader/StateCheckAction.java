/*
 * Privileged action that returns the Boolean a StateCheckTask gets from the main panel's state
 * check.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class StateCheckAction implements PrivilegedAction {
	final ImageUploader uploader;
	
	StateCheckAction(ImageUploader uploader) {
		this.uploader = uploader;
	}

	public final Object run() {
		return (Boolean)(new StateCheckTask(this)).call();
	}
}
