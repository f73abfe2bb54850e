/*
 * Calls the configured beforeSendRequestListener function with no arguments. When the
 * ResumeEventRegistry issues a BeforeSendRequest waiter, obtained before the call, the task blocks
 * until that waiter's await returns. The awaited value is discarded, so this task only waits and
 * never vetoes. A missing window skips everything, failures are logged, and compute always returns
 * null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class PackageBeforeSendRequestTask extends ImmediateRequest {
    private BrowserEventDispatcher owner;

    PackageBeforeSendRequestTask(BrowserEventDispatcher eventDispatcher) {
        this.owner = eventDispatcher;
    }

    @Override
    public final Object compute() {
        try {
            JSObject jsObject = this.owner.getBrowserWindow();
            if(jsObject == null) {
                return null;
            }

            ResumeWaiter waiter = this.owner.bridge.createWaiter(CallbackableEvent.BeforeSendRequest);
            jsObject.call(this.owner.context.beforeSendRequestListener.getValue());
            if(waiter != null) {
                waiter.await();
            }

            return null;
        } catch (Throwable e) {
            ExceptionLogger.logException("error: packageBeforeSendRequest() failed. ", e);
            return null;
        }
    }
}
