/*
 * Passes the package index and response text built by JsUploadBridge.packageAfterSendRequest to
 * the window function named by rotateLeftLabel. A missing window skips the call, and any Throwable
 * is logged, so execute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class PackageAfterSendTask 
	extends JsCallbackTask 
{
	private Object[] arguments;
	private JsUploadBridge owner;

	PackageAfterSendTask(JsUploadBridge owner, Object[] arguments)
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
				jsWindow.call(this.owner.context.rotateLeftLabel.getValue(), this.arguments);
			}
		}
		catch (Throwable e)
		{
			Closer.logError("error: packageAfterSendRequest() failed.", e);
		}
		return null;
	}
}
