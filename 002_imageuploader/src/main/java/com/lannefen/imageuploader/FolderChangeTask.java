/*
 * Calls the page's function named by backLabel with no arguments, by evaluating the name followed
 * by "();". A missing window skips the call, and any failure is logged, never thrown.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class FolderChangeTask 
	extends JsCallbackTask 
{
	private JsUploadBridge owner;

	FolderChangeTask(JsUploadBridge owner)
	{
		this.owner = owner;
	}
	@Override
	public final Object execute() 
	{
		try
		{
			JSObject jsWindow = null;
			if ((jsWindow = this.owner.getJsWindow()) != null)
				jsWindow.eval(this.owner.context.backLabel.getValue() + "();");
		}
		catch (Throwable e)
		{
			Closer.logError("error: folderChange() failed. ", e);
		}
		return null;
	}
}
