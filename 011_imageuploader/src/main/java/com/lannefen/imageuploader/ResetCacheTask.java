/*
 * Resets the uploader's engine from a worker task and returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.WorkerTask;

final class ResetCacheTask extends WorkerTask {
    final ImageUploader$30 owner;
    
    ResetCacheTask(final ImageUploader$30 owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final Object execute() {
        // A null engine is skipped rather than causing a failure.
        if (this.owner.uploader.engine != null) {
            this.owner.uploader.engine.reset();
        }
        return null;
    }
}
