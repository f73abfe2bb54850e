/*
 * Invokes the configured selectionChangeListener function with no arguments by evaluating its name
 * followed by "();" in the page window obtained from the owning dispatcher. A missing window skips
 * the call, any exception is logged, and compute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class SelectionChangeTask extends ImmediateRequest {
    private BrowserEventDispatcher owner;

    SelectionChangeTask(BrowserEventDispatcher eventDispatcher) {
        this.owner = eventDispatcher;
    }

    @Override
    public final Object compute() {
        try {
            JSObject jsObject = this.owner.getBrowserWindow();
            if(jsObject == null) {
                return null;
            }

            jsObject.eval(this.owner.context.selectionChangeListener.getValue() + "();");
            return null;
        } catch (Throwable e) {
            ExceptionLogger.logException("error: selectionChange() failed.", e);
            return null;
        }
    }
}
