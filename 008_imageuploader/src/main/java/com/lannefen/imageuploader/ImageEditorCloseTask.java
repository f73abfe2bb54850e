/*
 * Calls the configured imageEditorCloseListener function with the argument array built by
 * BrowserEventDispatcher.imageEditorClose, which holds the image index and the dialog result's
 * string form. A missing browser window skips the call, failures are logged, and compute always
 * returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class ImageEditorCloseTask extends ImmediateRequest {
    private Object[] args;
    private BrowserEventDispatcher owner;

    ImageEditorCloseTask(BrowserEventDispatcher eventDispatcher, Object[] args) {
        this.owner = eventDispatcher;
        this.args = args;
    }

    @Override
    public final Object compute() {
        try {
            JSObject jsObject = this.owner.getBrowserWindow();
            if(jsObject == null) {
                return null;
            }

            jsObject.call(this.owner.context.imageEditorCloseListener.getValue(), this.args);
            return null;
        } catch (Throwable e) {
            ExceptionLogger.logException("error: imageEditorCloseListener() failed. ", e);
            return null;
        }
    }
}
