/*
 * Async operation that calls the page JavaScript function named by the config's callback setting
 * with the stored arguments, and discards whatever it returns.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.AsyncOperation;

import netscape.javascript.JSObject;

final class JsCallbackTask
    extends AsyncOperation
{
    JsCallbackTask(final ImageUploader$2 outer, final Object[] args) {
        super();
        this.outer = outer;
        this.args = args;
    }
    
    @Override
    public final Object compute() {
        final JSObject window = ImageUploader.getJsWindow(this.outer.uploader, this.outer.uploader);
        // With no page window the call is skipped without error, and compute returns null in both
        // cases.
        if (window != null) {
            window.call(this.outer.uploader.config.getCallbackFunctionName(), this.args);
        }
        return null;
    }
    
    final ImageUploader$2 outer;
    final Object[] args;
}
