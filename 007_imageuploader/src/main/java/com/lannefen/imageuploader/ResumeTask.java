/*
 * Thread operation that tells the uploader's item to resume, and the item must already exist
 * because it is not null-checked.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class ResumeTask
    extends ThreadOperation
{
    ResumeTask(final ImageUploader$6 outer) {
        super();
        this.outer = outer;
    }
    
    @Override
    public final Object compute() {
        this.outer.uploader.item.resume();
        return null;
    }
    
    final ImageUploader$6 outer;
}
