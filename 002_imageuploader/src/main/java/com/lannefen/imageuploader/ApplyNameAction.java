/*
 * Privileged action that applies a name to the uploader's main panel by calling an ApplyNameTask,
 * and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ApplyNameAction implements PrivilegedAction {
	final ImageUploader uploader;
final String name;
	
	ApplyNameAction(ImageUploader uploader, String name) {
		this.uploader = uploader;
this.name = name;
	}

	public final Object run() {
		(new ApplyNameTask(this)).call();
		return null;
	}
}
