/*
 * Evaluates the init function named in the owner's options, as that name followed by "();", in the
 * browser window of owner.this$0. Any Throwable goes to ErrorReporter.report instead of
 * propagating; compute returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.AsyncOperation;
import com.lannefen.imageuploader.tools.ErrorReporter;

import netscape.javascript.JSObject;

final class EvalTask extends AsyncOperation {
    final ImageUploader$2 owner;

    EvalTask(ImageUploader$2 $ref) {
        owner = $ref;
    }

    @Override
    public final Object compute() {
        try {
            JSObject window = JSObject.getWindow(owner.this$0);
            window.eval(owner.this$0.options.getInitFunctionName() + "();");
        } catch(Throwable t) {
            ErrorReporter.report(t);
        }

        return null;
    }
}
