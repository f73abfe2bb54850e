/*
 * Calls the page's function named by uploadLabel with no arguments. It fetches the window straight
 * from the uploader instead of through getJsWindow, and ignores every failure, including a missing
 * window.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;

import netscape.javascript.JSObject;

final class PackageStartTask 
	extends JsCallbackTask 
{
	private JsUploadBridge owner;

	PackageStartTask(JsUploadBridge owner)
	{
		this.owner = owner;
	}
	@Override
	public final Object execute()
	{
		try
		{
			JSObject jsWindow = null;
			jsWindow = JSObject.getWindow(owner.context.uiHolder.getUploader());
			jsWindow.eval(owner.context.uploadLabel.getValue() + "();");
		}
		catch (Throwable e)
		{
			// failures of this handler are ignored
		}
		return null;
	}
}
