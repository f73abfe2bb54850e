/*
 * Calls the configured progressListener function with the integer percent, the current and total
 * counts, and the bytes sent and total. A missing window skips the call. A failed call is logged
 * only as a warning carrying the exception message, and compute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class ProgressTask extends ImmediateRequest {
    private Object[] args;
    private BrowserEventDispatcher owner;

    ProgressTask(BrowserEventDispatcher eventDispatcher, Object[] args) {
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

            jsObject.call(this.owner.context.progressListener.getValue(), this.args);
        } catch (Throwable e) {
            ExceptionLogger.logWarning(String.format("error: progress call failed (%s)", e.getMessage()));
        }
        return null;
    }
}
