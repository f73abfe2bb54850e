/*
 * Forwards a package error to the window function named by moveUpLabel, as index, code, file name
 * and text. A missing window skips the call, and any Throwable is logged rather than thrown.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class PackageErrorTask 
	extends JsCallbackTask 
{
	private Object[] arguments;
	private JsUploadBridge owner;

	PackageErrorTask(JsUploadBridge owner, Object[] arguments)
	{
		this.owner = owner;
		this.arguments = arguments;
	}
	@Override
	public final Object execute()
	{
		try
		{
			JSObject jsWindow = null;
			if ((jsWindow = owner.getJsWindow()) != null)
			{
				jsWindow.call(this.owner.context.moveUpLabel.getValue(), this.arguments);
			}
		}
		catch (Throwable e)
		{
			Closer.logError("error: packageError call failed.", e);
		}
		return null;
	}
}
