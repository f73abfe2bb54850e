/*
 * Background task that evaluates the configured unload-listener name plus "();" on the uploader's
 * browser window, skipping the call when the window lookup returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;

import netscape.javascript.JSObject;

final class WindowEvalTask extends BackgroundTask {
	final UploaderEventHandler owner;
	
	WindowEvalTask(final UploaderEventHandler owner) {
		this.owner = owner;
	}

	@Override
	public final Object execute() {
		JSObject window = JSObject.getWindow(owner.uploader);
		if (window != null) {
			window.eval(owner.uploader.config.getUnloadListener() + "();");
		}

		return null;
	}	
}
