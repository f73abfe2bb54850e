/*
 * Returns the engine's value for the owner's index from a value task, passing the result through
 * unchanged.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.ValueTask;

final class ReadValueTask extends ValueTask {
    final ImageUploader$3 owner;
    
    ReadValueTask(final ImageUploader$3 owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final Object execute() {
        return this.owner.uploader.engine.readValue(this.owner.index);
    }
}
