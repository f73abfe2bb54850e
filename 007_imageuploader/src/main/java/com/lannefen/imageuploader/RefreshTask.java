/*
 * Sync operation whose compute tells the controller to refresh and returns null, so callers get no
 * result value.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.SyncOperation;

final class RefreshTask extends SyncOperation {
    final ImageUploader$25 outer;

    RefreshTask(ImageUploader$25 t) {
        this.outer = t;
    }

    @Override
    public final Object compute() {
        outer.this$0.controller.refresh();
        return null;
    }
}
