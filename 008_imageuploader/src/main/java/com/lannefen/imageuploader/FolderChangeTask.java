/*
 * Invokes the configured folderChangeListener function with no arguments by evaluating its name
 * followed by "();" in the page window obtained from the owning dispatcher. A missing window skips
 * the call, any failure is logged, and compute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class FolderChangeTask extends ImmediateRequest {
    private BrowserEventDispatcher owner;

    FolderChangeTask(BrowserEventDispatcher eventDispatcher) {
        this.owner = eventDispatcher;
    }

    @Override
    public final Object compute() {
        try {
            JSObject jsObject = this.owner.getBrowserWindow();
            if(jsObject == null) {
                return null;
            }

            jsObject.eval(this.owner.context.folderChangeListener.getValue() + "();");
            return null;
        } catch (Throwable e) {
            ExceptionLogger.logException("error: folderChange() failed. ", e);
            return null;
        }
    }
}
