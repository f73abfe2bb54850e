/*
 * Privileged action that renames through the main panel by calling a RenameTask with the given
 * name, and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class RenameAction implements PrivilegedAction {
	final ImageUploader uploader;
final String name;
	
	RenameAction(ImageUploader uploader, String name) {
		this.uploader = uploader;
this.name = name;
	}

	public final Object run() {
		(new RenameTask(this)).call();
		return null;
	}
}
