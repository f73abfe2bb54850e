/*
 * Reads the engine's size for the owner's index on a worker task, boxing the result as a Long.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.WorkerTask;

final class ReadSizeTask extends WorkerTask {
    final ImageUploader$5 owner;
    
    ReadSizeTask(final ImageUploader$5 owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final Object execute() {
        return new Long(this.owner.uploader.engine.readSize(this.owner.index));
    }
}
