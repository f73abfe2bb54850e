/*
 * Async operation that calls the page script function named by the InitCompleteListener setting
 * with no arguments, and skips the call when no script window is available.
 */
package com.lannefen.imageuploader;

import netscape.javascript.JSObject;

final class WindowEvalTask extends com.lannefen.imageuploader.threads.AsyncOperation {
    final ImageUploader$2 outer;

    WindowEvalTask(ImageUploader$2 t) {
        this.outer = t;
    }

    @Override
    public final Object compute() {
        JSObject window = JSObject.getWindow(outer.this$0);
        if (window != null) {
            window.call(outer.this$0.properties.getInitCompleteListener(), new Object[0]);
        }
        return null;
    }
}
