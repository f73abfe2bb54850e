/*
 * Calls the page's function named by clearLabel with no arguments, by evaluating its name followed
 * by "();". Without a window nothing happens, and any Throwable is logged, never thrown.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class SelectionChangeTask 
	extends JsCallbackTask 
{
	private JsUploadBridge owner;

	SelectionChangeTask(JsUploadBridge owner)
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
			{
				jsWindow.eval(this.owner.context.clearLabel.getValue() + "();");
			}
		}
		catch (Throwable e)
		{
			Closer.logError("error: selectionChange() failed.", e);
		}
		return null;
	}
}
