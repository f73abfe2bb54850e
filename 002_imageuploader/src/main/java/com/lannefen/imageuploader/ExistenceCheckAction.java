/*
 * Privileged action that asks the main panel whether the given path exists, returning the Boolean
 * an ExistenceCheckTask produces.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ExistenceCheckAction implements PrivilegedAction {
	final ImageUploader uploader;
final String path;
	
	ExistenceCheckAction(ImageUploader uploader, String path) {
		this.uploader = uploader;
this.path = path;
	}

	public final Object run() {
		return (Boolean)(new ExistenceCheckTask(this)).call();
	}
}
