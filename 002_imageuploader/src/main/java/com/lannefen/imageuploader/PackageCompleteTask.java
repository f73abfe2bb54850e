/*
 * Asks the page whether to continue after a package finishes and returns the answer as a Boolean.
 * The function named by selectLabel gets the index and response, and with showNamesOption enabled
 * the value from onResumeUpload replaces the call's return. A Boolean is returned as is, and
 * "false" in any case or "0" gives FALSE. Anything else gives TRUE, including null, a missing
 * window and a failure.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class PackageCompleteTask 
	extends JsCallbackTask 
{
    private Object[] arguments;
    private JsUploadBridge owner;

    PackageCompleteTask(JsUploadBridge owner, Object[] arguments)
    {
        this.owner = owner;
        this.arguments = arguments;
    }
    @Override
    public final Object execute() 
    {
        JSObject jsWindow = null;
        if ((jsWindow = this.owner.getJsWindow()) == null)
            return Boolean.TRUE;
        try
        {
            this.owner.armResume();
            Object result = jsWindow.call(this.owner.context.selectLabel.getValue(), this.arguments);
            if (this.owner.context.showNamesOption.isEnabled())
                result = this.owner.waitForResume();
            if (result != null)
            {
                if (result instanceof Boolean)
                    return result;

                String value = result.toString();
                if (value != null 
                 && (value.equalsIgnoreCase("false") || value.equals("0")))
                    return Boolean.FALSE;
            }
		}
		catch (Throwable e)
		{
			Closer.logError("error: packageComplete() failed. ", e);
		}
		return Boolean.TRUE;
	}
}
