/*
 * Task, built on threads.m, that finds the browser window of the owner's applet and evaluates a
 * no-argument call to the function named by e.aY(); it returns null.
 */
package com.lannefen.imageuploader;

import netscape.javascript.JSObject;

final class EvalCallbackTask extends com.lannefen.imageuploader.threads.m {
    final ImageUploader$2 owner;

    EvalCallbackTask(ImageUploader$2 callbacks) {
        this.owner = callbacks;
    }

    @Override
    public final Object a() {
        JSObject jsWindow;
        if ((jsWindow = JSObject.getWindow(this.owner.this$0)) != null) {
            jsWindow.eval(this.owner.this$0.e.aY() + "();");
        }
        return null;
    }
}
