/*
 * Synchronous operation that has the item set up its tasks and then refresh, in that order, and
 * returns nothing.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.SyncOperation;

final class RefreshTask3
    extends SyncOperation
{
    RefreshTask3(final ImageUploader$20 outer) {
        super();
        this.outer = outer;
    }
    
    @Override
    public final Object compute() {
        this.outer.uploader.item.initTasks();
        this.outer.uploader.item.refresh();
        return null;
    }
    
    final ImageUploader$20 outer;
}
