/*
 * Background task that forwards a data event's boxed arguments to the page's configured data
 * listener through the uploader's script object. It does nothing when that object is null, and it
 * returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;

import netscape.javascript.JSObject;

final class DataCallbackTask extends BackgroundTask {
	final UploaderEventHandler owner;
	final Object[] args;

	DataCallbackTask(final UploaderEventHandler owner, final Object[] args) {
		this.owner = owner;
		this.args = args;
	}

	@Override
	public final Object execute() {
		JSObject ilo = ImageUploader.getScriptObject(owner.uploader, owner.uploader);
		if (ilo != null) {										
			ilo.call(owner.uploader.config.getDataListener(), args);
		}
		
		return null;
	}
}
