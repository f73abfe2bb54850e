/*
 * Privileged action that asks the main panel whether it contains items and returns the Boolean
 * from a ContainsCheckTask.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ContainsCheckAction implements PrivilegedAction {
	final ImageUploader uploader;
	
	ContainsCheckAction(ImageUploader uploader) {
		this.uploader = uploader;
	}

	public final Object run() {
		return (Boolean)(new ContainsCheckTask(this)).call();
	}
}
