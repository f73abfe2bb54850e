/*
 * Returns, boxed as a Boolean, whether the property manager reached through owner.this$0 has
 * selection enabled.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class SelectionQueryTask extends ThreadOperation {
    final ImageUploader$19 owner;

    SelectionQueryTask(ImageUploader$19 aThis$1) {
        owner = aThis$1;
    }

    @Override
    public final Object compute() {
        return new Boolean(owner.this$0.propertyManager.isSelectionEnabled());
    }
}
