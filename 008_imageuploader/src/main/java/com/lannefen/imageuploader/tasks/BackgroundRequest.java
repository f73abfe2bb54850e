/*
 * Wraps the request in a SyncMethodTask when it is submitted.
 */
package com.lannefen.imageuploader.tasks;

public abstract class BackgroundRequest extends QueuedRequest {
    @Override
    protected final Task createRequest() {
        return new SyncMethodTask(this);
    }
}
