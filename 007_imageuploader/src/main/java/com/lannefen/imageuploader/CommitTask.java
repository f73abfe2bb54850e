/*
 * Commits the property manager reached through owner.this$0; compute returns null, since commit
 * gives no result.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ThreadOperation;

final class CommitTask extends ThreadOperation {
    final ImageUploader$12 owner;

    CommitTask(ImageUploader$12 aThis$1) {
        owner = aThis$1;
    }

    @Override
    public final Object compute() {
        owner.this$0.propertyManager.commit();
        return null;
    }
}
