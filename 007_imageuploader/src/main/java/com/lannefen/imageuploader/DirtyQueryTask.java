/*
 * Returns, boxed as a Boolean, whether the property manager reached through owner.this$0 reports
 * itself dirty.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class DirtyQueryTask extends ThreadOperation {
    final ImageUploader$1 owner;

    DirtyQueryTask(ImageUploader$1 $ref) {
        owner = $ref;
    }

    @Override
    public final Object compute() {
        return new Boolean(owner.this$0.propertyManager.isDirty());
    }
}
