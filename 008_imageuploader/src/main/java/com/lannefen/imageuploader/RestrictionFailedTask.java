/*
 * Calls the configured restrictionFailedListener function with a code, a source and a detail
 * string. The window comes from the owning dispatcher; without it nothing is called, and any
 * failure is logged, so compute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class RestrictionFailedTask extends ImmediateRequest {
    private int code;
    private String source;
    private String detail;
    private BrowserEventDispatcher owner;

    RestrictionFailedTask(BrowserEventDispatcher eventDispatcher, int code, String source, String detail) {
        this.owner = eventDispatcher;
        this.code = code;
        this.source = source;
        this.detail = detail;
    }

    @Override
    public final Object compute() {
        try {
            // The argument array is rebuilt from the fields on each run, with the code boxed as an
            // Integer and the order code, source, detail; null strings are passed through
            // unchanged.
            Object[] args = new Object[3];
            args[0] = new Integer(this.code);
            args[1] = this.source;
            args[2] = this.detail;

            JSObject jsObject = this.owner.getBrowserWindow();
            if(jsObject == null) {
                return null;
            }

            jsObject.call(this.owner.context.restrictionFailedListener.getValue(), args);
            return null;
        } catch (Throwable e) {
            ExceptionLogger.logException("error: restrictionFailed() failed.", e);
            return null;
        }
    }
}
