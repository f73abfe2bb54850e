/*
 * Refreshes the property manager reached through owner.this$0; compute returns null, since refresh
 * gives no result.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.SyncOperation;

final class RefreshTask2 extends SyncOperation {
    final ImageUploader$11 owner;

    RefreshTask2(ImageUploader$11 aThis$1) {
        owner = aThis$1;
    }

    @Override
    public final Object compute() {
        owner.this$0.propertyManager.refresh();
        return null;
    }
}
