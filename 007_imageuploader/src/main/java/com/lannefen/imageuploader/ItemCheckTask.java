/*
 * Returns, boxed as a Boolean, whether the property manager reached through owner.this$0 reports
 * owner.val$file as checked.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.SyncOperation;

final class ItemCheckTask extends SyncOperation {
    final ImageUploader$24 owner;

    ItemCheckTask(ImageUploader$24 aThis$1) {
        owner = aThis$1;
    }

    @Override
    public final Object compute() {
        return new Boolean(owner.this$0.propertyManager.isItemChecked(owner.val$file));
    }
}
