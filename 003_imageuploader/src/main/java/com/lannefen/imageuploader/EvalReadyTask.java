/*
 * Background task that evaluates the configured ready-listener name followed by "();" in the
 * script object, so the listener runs with no arguments. Nothing happens when that object is null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;

import netscape.javascript.JSObject;

final class EvalReadyTask extends BackgroundTask {
	final UploaderEventHandler owner;
	
	EvalReadyTask(final UploaderEventHandler owner) {
		this.owner = owner;
	}

	@Override
	public final Object execute() {
		JSObject ilo = ImageUploader.getScriptObject(owner.uploader, owner.uploader);
		if (ilo != null) {
			ilo.eval(owner.uploader.config.getReadyListener() + "();");			
		}
		
		return null;
	}
}
