package com.lannefen.imageuploader.tasks;

import com.lannefen.imageuploader.config.UploaderConfig;

abstract class QueuedRequest {
    protected abstract Task createRequest();

    protected Object result;

    public abstract Object compute();

    /**
     * Polls every 20 ms until the task status leaves -1. Returns the result field, not the status,
     * and any exception ends the wait early.
     */
    public final Object submitAndWait(UploaderConfig config) {

        try {
            Task task = createRequest();
            config.imagingBridge.schedule(task);
            // -1 means the task has not finished yet
            int result = task.getStatus();
            while (result == -1) {
                Thread.sleep(20);
                result = task.getStatus();
            }
        } catch (Throwable e) {
            // ignored; the current result is returned
        }
        return result;
    }

    public final void submit(UploaderConfig config) {
        Task task = createRequest();
        config.imagingBridge.schedule(task);
    }

    /**
     * Runs compute on the calling thread on every call.
     */
    public final Object getResult() {
        return compute();
    }
}
