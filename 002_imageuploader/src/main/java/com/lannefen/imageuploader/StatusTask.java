/*
 * Passes the status text to the window function named by nextLabel. Unlike the other tasks it
 * catches nothing, so an exception from the call propagates out of execute.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;

import netscape.javascript.JSObject;

final class StatusTask 
	extends JsCallbackTask 
{
	private Object[] arguments;
	private JsUploadBridge owner;

	StatusTask(JsUploadBridge owner, Object[] arguments)
	{
		this.owner = owner;
		this.arguments = arguments;
	}
	@Override
	public final Object execute()
	{
		JSObject jsWindow = null;
		if ((jsWindow = this.owner.getJsWindow()) != null)
		{
            jsWindow.call(this.owner.context.nextLabel.getValue(), this.arguments);
		}
		return null;
	}
}
