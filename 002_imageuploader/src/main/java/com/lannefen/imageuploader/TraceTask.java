/*
 * Forwards one trace line to the window function named by moveDownLabel as its single argument. A
 * missing window skips the call, and any Throwable is logged, so execute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class TraceTask 
	extends JsCallbackTask 
{
	private String trace;
	private JsUploadBridge owner;

	TraceTask(JsUploadBridge owner, String trace)
	{
		this.owner = owner;
		this.trace = trace;
	}
	@Override
	public final Object execute()
	{
		try
		{
			Object[] arguments = {this.trace};
			JSObject jsWindow = null;
			if ((jsWindow = owner.getJsWindow()) != null)
			{
				jsWindow.call(this.owner.context.moveDownLabel.getValue(), arguments);
			}
		}
		catch (Throwable e)
		{
			Closer.logError("error: traceListener() failed. ", e);
		}
		return null;
	}
}
