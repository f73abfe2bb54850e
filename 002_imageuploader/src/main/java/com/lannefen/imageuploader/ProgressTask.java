/*
 * Sends the percent, item count, error count, sent size and total size to the window function
 * named by addFilesLabel. Failures are only logged with their message, so execute itself never
 * throws.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class ProgressTask 
	extends JsCallbackTask 
{
	private Object[] arguments;
	private JsUploadBridge owner;

	ProgressTask(JsUploadBridge owner, Object[] arguments)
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
				jsWindow.call(owner.context.addFilesLabel.getValue(), arguments);
			}
		}
		catch (Throwable e)
		{
			Closer.log(String.format("error: progress call failed (%s)", e.getMessage()));
		}
		return null;
	}
}
