/*
 * Wraps the request in an ImmediateTask when it is submitted.
 */
package com.lannefen.imageuploader.tasks;

public abstract class ImmediateRequest extends QueuedRequest {
    @Override
    protected final Task createRequest() {
        return new ImmediateTask(this);
    }
}
