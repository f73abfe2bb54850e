/*
 * Privileged action that removes a name from the main panel by calling a RemoveNameTask, and
 * returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class RemoveNameAction implements PrivilegedAction {
	final ImageUploader uploader;
final String name;
	
	RemoveNameAction(ImageUploader uploader, String name) {
		this.uploader = uploader;
this.name = name;
	}

	public final Object run() {
		(new RemoveNameTask(this)).call();
		return null;
	}
}
