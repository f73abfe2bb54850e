/*
 * Thread operation that passes the outer value to the item's setMarked and boxes the boolean
 * result.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class ItemAvailableTask
    extends ThreadOperation
{
    ItemAvailableTask(final ImageUploader$35 outer) {
        super();
        this.outer = outer;
    }
    
    @Override
    public final Object compute() {
        // The item must already exist here, because it is not null-checked.
        return new Boolean(this.outer.uploader.item.setMarked(this.outer.value));
    }
    
    final ImageUploader$35 outer;
}
