/*
 * Task that calls the page JavaScript function named by e.aO() with the argument array given at
 * construction, doing nothing when ImageUploader.a yields no window; it returns null.
 */
package com.lannefen.imageuploader;

import netscape.javascript.JSObject;

final class InvokeAOHandler extends com.lannefen.imageuploader.threads.m {
    final Object[] args;
    final ImageUploader$2 owner;

    InvokeAOHandler(ImageUploader$2 callbacks, Object[] objectArray) {
        this.owner = callbacks;
        this.args = objectArray;
    }

    @Override
    public final Object a() {
        JSObject jsWindow;
        if ((jsWindow = ImageUploader.a(this.owner.this$0, this.owner.this$0)) != null) {
            jsWindow.call(this.owner.this$0.e.aO(), this.args);
        }
        return null;
    }
}
