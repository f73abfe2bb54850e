/*
 * Thread operation that asks the controller whether outer.val$a is allowed, and returns the answer
 * boxed as a Boolean.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class BooleanResultTask extends ThreadOperation {
    final ImageUploader$17 outer;

    BooleanResultTask(ImageUploader$17 t) {
        this.outer = t;
    }

    @Override
    public final Object compute() {
        return new Boolean(outer.this$0.controller.isAllowed(outer.val$a));
    }
}
