/*
 * Sync operation that returns the controller's value for outer.val$a unchanged as its result.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.SyncOperation;

final class ValueResultTask extends SyncOperation {
    final ImageUploader$18 outer;

    ValueResultTask(ImageUploader$18 t) {
        this.outer = t;
    }

    @Override
    public final Object compute() {
        return outer.this$0.controller.getValue(outer.val$a);
    }
}
