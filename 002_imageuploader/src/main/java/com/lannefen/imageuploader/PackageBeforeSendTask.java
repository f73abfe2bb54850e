/*
 * Calls the window function named by unselectLabel with no arguments and, when showNamesOption is
 * enabled, blocks until the page answers through onResumeUpload. armResume runs before the call so
 * an immediate answer is kept; failures are logged.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class PackageBeforeSendTask 
	extends JsCallbackTask 
{
	private JsUploadBridge owner;

	PackageBeforeSendTask(JsUploadBridge owner)
	{
		this.owner = owner;
	}
	@Override
	public final Object execute()
	{
		try
		{
			JSObject jsWindow;
			if ((jsWindow = owner.getJsWindow()) != null)
			{
				this.owner.armResume();
				jsWindow.call(this.owner.context.unselectLabel.getValue());
				if (this.owner.context.showNamesOption.isEnabled())
				    this.owner.waitForResume();
			}
		}
		catch (Throwable e)
		{
			Closer.logError("error: packageBeforeSendRequest() failed. ", e);
		}
		return null;
	}
}
