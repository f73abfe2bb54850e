/*
 * Thread operation that asks the uploader's current item to show its file, and does nothing when
 * there is no item.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class FlushTask
    extends ThreadOperation
{
    FlushTask(final ImageUploader$16 outer) {
        super();
        this.outer = outer;
    }
    
    @Override
    public final Object compute() {
        if (this.outer.uploader.item != null) {
            this.outer.uploader.item.showFile();
        }
        return null;
    }
    
    final ImageUploader$16 outer;
}
