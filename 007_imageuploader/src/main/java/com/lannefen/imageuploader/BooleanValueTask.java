/*
 * Asks the property manager reached through owner.this$0 whether owner.val$file is flagged, and
 * boxes the answer as a Boolean for compute.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class BooleanValueTask extends ThreadOperation {
    final ImageUploader$5 owner;

    BooleanValueTask(ImageUploader$5 aThis$1) {
        owner = aThis$1;
    }

    @Override
    public final Object compute() {
        return new Boolean(owner.this$0.propertyManager.isItemFlagged(owner.val$file));
    }
}
