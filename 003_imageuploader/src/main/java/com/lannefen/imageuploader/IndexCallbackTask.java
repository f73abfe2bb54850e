/*
 * Background task that sends the new index, boxed in the argument array, to the page's configured
 * index-changed listener through the uploader's script object. It is skipped when that object is
 * null, and execute returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;

import netscape.javascript.JSObject;

final class IndexCallbackTask extends BackgroundTask {
	final UploaderEventHandler owner;
	final Object[] args;
	
	IndexCallbackTask(final UploaderEventHandler owner, final Object[] args) {
		this.owner = owner;
		this.args = args;
	}

	@Override
	public final Object execute() {
		JSObject ilo = ImageUploader.getScriptObject(owner.uploader, owner.uploader);
		if (ilo != null) {										
			ilo.call(owner.uploader.config.getIndexChangedListener(), args);
		}
		
		return null;
	}
}
