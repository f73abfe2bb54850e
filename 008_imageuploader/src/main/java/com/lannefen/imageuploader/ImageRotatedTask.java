/*
 * Invokes the configured imageRotatedListener function with no arguments by evaluating its name
 * followed by "();" in the page window. If the owner cannot provide a window nothing happens; any
 * exception is logged, and compute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class ImageRotatedTask extends ImmediateRequest {
    private BrowserEventDispatcher owner;

    ImageRotatedTask(BrowserEventDispatcher eventDispatcher) {
        this.owner = eventDispatcher;
    }

    @Override
    public final Object compute() {
        try {
            JSObject jsObject = this.owner.getBrowserWindow();
            if(jsObject == null) {
                return null;
            }

            jsObject.eval(this.owner.context.imageRotatedListener.getValue() + "();");
            return null;
        } catch (Throwable e) {
            ExceptionLogger.logException("error: imageRotated() failed.", e);
            return null;
        }
    }
}
