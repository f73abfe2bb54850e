/*
 * Background task that evaluates the configured load-listener name plus "();" on the uploader's
 * browser window. Any Throwable, including one from the window lookup, goes to the error reporter
 * instead of leaving execute.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;
import com.lannefen.imageuploader.tools.UploaderUtils;

import netscape.javascript.JSObject;

final class ScriptEvalTask extends BackgroundTask {
	
	final UploaderEventHandler owner;
	
	ScriptEvalTask(final UploaderEventHandler owner) {
		this.owner = owner;		
	}

	@Override
	public final Object execute() {
		try {
			JSObject window = JSObject.getWindow(owner.uploader);
            window.eval(owner.uploader.config.getLoadListener() + "();");
		} catch (Throwable th) {
			UploaderUtils.reportError(th);
		}
		
		return null;
	}	
}
