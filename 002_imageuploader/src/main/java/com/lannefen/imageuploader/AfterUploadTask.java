/*
 * Delivers the server response to the page after an upload by calling the window function named by
 * removeFilesLabel with the stored arguments. A missing window skips the call, and any failure is
 * logged instead of thrown, so execute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.task.JsCallbackTask;
import com.lannefen.imageuploader.util.Closer;

import netscape.javascript.JSObject;

final class AfterUploadTask 
	extends JsCallbackTask 
{
    private Object[] arguments;
    private JsUploadBridge owner;

    AfterUploadTask(JsUploadBridge owner, Object[] arguments)
    {
        this.owner = owner;
        this.arguments = arguments;
    }
    @Override
    public final Object execute() 
    {
        try
        {
            JSObject jsWindow;
            if ((jsWindow = this.owner.getJsWindow()) != null)
            {
                jsWindow.call(this.owner.context.removeFilesLabel.getValue(), this.arguments);
            }
        }
        catch (Throwable e)
        {
            Closer.logError("error: afterUpload call failed. ", e);
        }
        return null;
    }
}
