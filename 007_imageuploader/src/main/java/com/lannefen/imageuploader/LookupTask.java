/*
 * Thread operation that hands the outer value to the item's notifyStateChanged and returns its
 * result unchanged to the caller.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class LookupTask
    extends ThreadOperation
{
    LookupTask(final ImageUploader$3 outer) {
        super();
        this.outer = outer;
    }
    
    @Override
    public final Object compute() {
        return this.outer.uploader.item.notifyStateChanged(this.outer.value);
    }
    
    final ImageUploader$3 outer;
}
