/*
 * Runs the load-complete script by evaluating its function name followed by "();" in the applet's
 * page window. ImageUploader$2.onLoadComplete starts this task asynchronously.
 */
package com.lannefen.imageuploader;

import netscape.javascript.JSObject;

import com.lannefen.imageuploader.threads.BackgroundTask;

final class ScriptEvalTask extends BackgroundTask
{
	final ImageUploader$2 owner;

	ScriptEvalTask(final ImageUploader$2 owner) {
		this.owner = owner;
	}

	@Override
	public final Object execute()
	{
		JSObject jso = JSObject.getWindow(this.owner.uploader);
		if (jso != null)
		{
			jso.eval(this.owner.uploader.properties.getLoadCompleteListener() + "();");
		}
		return null;
	}
}
