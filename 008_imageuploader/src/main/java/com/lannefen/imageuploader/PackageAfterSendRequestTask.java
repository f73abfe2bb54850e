/*
 * Calls the configured afterSendRequestListener function with the status and response array passed
 * in by BrowserEventDispatcher.packageAfterSendRequest, where the response may be null because the
 * dispatcher does not replace it. A missing window skips the call, failures are logged, and
 * compute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class PackageAfterSendRequestTask extends ImmediateRequest {
    private Object[] args;
    private BrowserEventDispatcher owner;

    PackageAfterSendRequestTask(BrowserEventDispatcher eventDispatcher, Object[] args) {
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

            jsObject.call(this.owner.context.afterSendRequestListener.getValue(), this.args);
            return null;
        } catch (Throwable e) {
            ExceptionLogger.logException("error: packageAfterSendRequest() failed.", e);
            return null;
        }
    }
}
