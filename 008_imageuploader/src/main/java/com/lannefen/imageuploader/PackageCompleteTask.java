/*
 * Asks the page's afterPackageUploadListener function whether the upload should continue after a
 * package and returns the decision as a Boolean for BrowserEventDispatcher.packageComplete. When
 * an AfterPackageUpload waiter is issued, its awaited value replaces the call's return value.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ImmediateRequest;
import com.lannefen.imageuploader.util.ExceptionLogger;
import netscape.javascript.JSObject;

final class PackageCompleteTask extends ImmediateRequest {
    private Object[] args;
    private BrowserEventDispatcher owner;

    PackageCompleteTask(BrowserEventDispatcher eventDispatcher, Object[] args) {
        this.owner = eventDispatcher;
        this.args = args;
    }

    @Override
    public final Object compute() {
        JSObject jsObject = this.owner.getBrowserWindow();
        if(jsObject == null) {
            return Boolean.TRUE;
        }

        try {
            ResumeWaiter waiter = this.owner.bridge.createWaiter(CallbackableEvent.AfterPackageUpload);
            Object res = jsObject.call(this.owner.context.afterPackageUploadListener.getValue(), this.args);
            if(waiter != null) {
                res = waiter.await();
            }

            if(res == null) {
                return Boolean.TRUE;
            }

            if(res instanceof Boolean) {
                return (Boolean) res;
            }

            // Non-Boolean answers veto only as text: "False" or "0" give FALSE, while "no", an
            // empty string or other text fall through to TRUE, as do exceptions after logging.
            String resultStr = res.toString();
            if(resultStr != null && (resultStr.equalsIgnoreCase("false") || resultStr.equals("0"))) {
                return Boolean.FALSE;
            }
        } catch (Throwable e) {
            ExceptionLogger.logException("error: packageComplete() failed. ", e);
        }

        return Boolean.TRUE;
    }
}
