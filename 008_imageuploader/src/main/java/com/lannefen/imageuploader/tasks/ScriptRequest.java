/*
 * Wraps the request in an AsyncMethodTask when it is submitted.
 */
package com.lannefen.imageuploader.tasks;

public abstract class ScriptRequest extends QueuedRequest {
    @Override
    protected final Task createRequest() {
        return new AsyncMethodTask(this);
    }
}
