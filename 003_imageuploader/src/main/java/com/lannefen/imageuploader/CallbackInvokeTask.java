/*
 * Background task that passes the stored submit-event arguments to the page's configured submit
 * listener through the uploader's script object. When that object is null it does nothing, and
 * execute returns null in either case.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;

import netscape.javascript.JSObject;

final class CallbackInvokeTask extends BackgroundTask {
	final UploaderEventHandler owner;
	final Object[] args;
	
	CallbackInvokeTask(final UploaderEventHandler owner, final Object[] args) {
		this.owner = owner;
		this.args = args;
	}

	@Override
	public final Object execute() {
		JSObject ilo = ImageUploader.getScriptObject(owner.uploader, owner.uploader);
		if (ilo != null) {										
			// The listener name comes from config each time the task runs, so a name changed
			// before the task runs is the one that gets called.
			ilo.call(owner.uploader.config.getSubmitListener(), args);
		}
		
		return null;
	}
}
