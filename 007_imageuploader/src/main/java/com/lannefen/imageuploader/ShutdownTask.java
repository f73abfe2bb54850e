/*
 * Sync operation whose compute shuts down the controller of outer.this$0 and returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.SyncOperation;

final class ShutdownTask extends SyncOperation {
    final ImageUploader$9 outer;

    ShutdownTask(ImageUploader$9 t) {
        this.outer = t;
    }

    @Override
    public final Object compute() {
        outer.this$0.controller.shutdown();
        return null;
    }
}
