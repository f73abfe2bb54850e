/*
 * Background task that hands the progress arguments (map, total size, uploaded amount, progress
 * and status text) to the page's configured progress listener through the script object. It does
 * nothing if that object is null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;

import netscape.javascript.JSObject;

final class ProgressCallbackTask extends BackgroundTask {
	final UploaderEventHandler owner;
	final Object[] args;
	
	ProgressCallbackTask(final UploaderEventHandler owner, final Object[] args) {
		this.owner = owner;
		this.args = args;
	}

	@Override
	public final Object execute() {
		JSObject ilo = ImageUploader.getScriptObject(owner.uploader, owner.uploader);
		if (ilo != null) {										
			ilo.call(owner.uploader.config.getProgressListener(), args);
		}
		
		return null;
	}
}
