/*
 * Async operation that calls the page script function named by the OnStateChanged handler setting,
 * passing the arguments given at construction.
 */
package com.lannefen.imageuploader;

import netscape.javascript.JSObject;

final class ScriptCallTaskThird extends com.lannefen.imageuploader.threads.AsyncOperation {
    final ImageUploader$2 outer;
    final Object[] arguments;

    ScriptCallTaskThird(ImageUploader$2 t, Object[] arguments) {
        this.outer = t;
        this.arguments = arguments;
    }

    @Override
    public final Object compute() {
        JSObject window = ImageUploader.getScriptObject(outer.this$0, outer.this$0);
        // With no script window the handler is skipped without any error.
        if (window != null) {
            window.call(outer.this$0.properties.getOnStateChangedHandler(), arguments);
        }
        return null;
    }
}
