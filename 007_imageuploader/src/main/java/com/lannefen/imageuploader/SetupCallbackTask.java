/*
 * Calls the setup-callback function named in the owner's options, passing the stored arguments, on
 * the window that ImageUploader.getWindowObject returns. If that window is null, nothing is
 * called. compute always returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.AsyncOperation;

import netscape.javascript.JSObject;

final class SetupCallbackTask extends AsyncOperation {
    final Object[] args;
    final ImageUploader$2 owner;

    SetupCallbackTask(ImageUploader$2 $ref, Object[] callbackArguments) {
        owner = $ref;
        args = callbackArguments;
    }

    @Override
    public final Object compute() {
        JSObject window = ImageUploader.getWindowObject(owner.this$0, owner.this$0);

        if(window != null) window.call(owner.this$0.options.getSetupCallbackName(), args);

        return null;
    }
}
