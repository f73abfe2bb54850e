/*
 * Forwards one trace message to the configured traceListener function in the page as its only
 * argument. The owner supplies the window; when the window is missing nothing is sent, and any
 * failure is logged, so compute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class TraceTask extends ImmediateRequest {
    private String message;
    private BrowserEventDispatcher owner;

    TraceTask(BrowserEventDispatcher eventDispatcher, String message) {
        this.owner = eventDispatcher;
        this.message = message;
    }

    @Override
    public final Object compute() {
        try {
            Object[] args = new Object[1];
            // A null message is passed to the page as is, since
            // BrowserEventDispatcher.traceListener does not replace it.
            args[0] = this.message;

            JSObject jsObject = this.owner.getBrowserWindow();
            if(jsObject == null) {
                return null;
            }

            jsObject.call(this.owner.context.traceListener.getValue(), args);
            return null;
        } catch (Throwable e) {
            ExceptionLogger.logException("error: traceListener() failed. ", e);
            return null;
        }
    }
}
