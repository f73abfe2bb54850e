/*
 * Reports a failed file restriction to the page. The code, file name and detail given to the
 * constructor are passed, in that order, to the window function named by deleteLabel. A missing
 * window skips the call, and failures are logged.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class RestrictionFailedTask 
	extends JsCallbackTask 
{
	private String detail;
	private JsUploadBridge owner;
	private String name;
	private int code;

	RestrictionFailedTask(
			JsUploadBridge owner,
			int code,
			String name,
			String detail)
	{
		this.owner = owner;
		this.code = code;
		this.name = name;
		this.detail = detail;
	}
	@Override
	public final Object execute() 
	{
		try
		{
			Object[] arguments = {new Integer(this.code), this.name, this.detail};
			JSObject jsWindow = null;
			if ((jsWindow = this.owner.getJsWindow()) != null)
			{
				jsWindow.call(this.owner.context.deleteLabel.getValue(), arguments);
			}
		}
		catch (Throwable e)
		{
			Closer.logError("error: restrictionFailed() failed.", e);
		}
		return null;
	}
}
