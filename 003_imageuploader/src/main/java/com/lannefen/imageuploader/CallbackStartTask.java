/*
 * Background task that calls the page's configured start-upload listener with the stored arguments
 * through the uploader's script object. It skips the call when no script object is found, and
 * execute returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;

import netscape.javascript.JSObject;

final class CallbackStartTask extends BackgroundTask {
	final UploaderEventHandler owner;
	final Object[] args;
	
	CallbackStartTask(final UploaderEventHandler owner, final Object[] args) {
		this.owner = owner;
		this.args = args;
	}

	@Override
	public final Object execute() {
		JSObject ilo = ImageUploader.getScriptObject(owner.uploader, owner.uploader);
		if (ilo != null) {										
			ilo.call(owner.uploader.config.getStartUploadListener(), args);
		}
		
		return null;
	}
}
