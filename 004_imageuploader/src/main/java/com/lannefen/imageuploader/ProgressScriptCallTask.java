/*
 * Calls the configured progress script in the uploader's page window with a prepared argument
 * array. ImageUploader$2.onUploadStatus builds that array and runs this task synchronously.
 */
package com.lannefen.imageuploader;

import netscape.javascript.JSObject;

import com.lannefen.imageuploader.threads.BackgroundTask;

final class ProgressScriptCallTask extends BackgroundTask
{
	final Object[] arguments;
	final ImageUploader$2 owner;

	ProgressScriptCallTask(final ImageUploader$2 owner, final Object[] arguments) {
		this.owner = owner;
		this.arguments = arguments;
	}

	@Override
	public final Object execute()
	{
		JSObject jso = ImageUploader.getScriptWindow(this.owner.uploader, this.owner.uploader);
		if (jso != null)
		{
			jso.call(this.owner.uploader.properties.getProgressListener(), this.arguments);
		}
		return null;
	}
}
