/*
 * Returns the size of owner.val$file from the property manager reached through owner.this$0, boxed
 * as a Long for compute.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class FileSizeTask extends ThreadOperation {
    final ImageUploader$13 owner;

    FileSizeTask(ImageUploader$13 aThis$1) {
        owner = aThis$1;
    }

    @Override
    public final Object compute() {
        return new Long(owner.this$0.propertyManager.getItemSize(owner.val$file));
    }
}
