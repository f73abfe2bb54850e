/*
 * Privileged action that checks whether a path exists through FileExistsTask and returns the
 * resulting Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class FileExistsAction implements PrivilegedAction {
	final ImageUploader uploader;
final String path;
	
	FileExistsAction(ImageUploader uploader, String path) {
		this.uploader = uploader;
this.path = path;
	}

	public final Object run() {
		return (Boolean)(new FileExistsTask(this)).call();
	}
}
