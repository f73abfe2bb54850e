/*
 * Returns the property manager's value for owner.val$file unchanged, with the manager reached
 * through owner.this$0; no boxing is needed.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.SyncOperation;

final class ValueFetchTask extends SyncOperation {
    final ImageUploader$10 owner;

    ValueFetchTask(ImageUploader$10 aThis$1) {
        owner = aThis$1;
    }

    @Override
    public final Object compute() {
        return owner.this$0.propertyManager.getItemValue(owner.val$file);
    }
}
