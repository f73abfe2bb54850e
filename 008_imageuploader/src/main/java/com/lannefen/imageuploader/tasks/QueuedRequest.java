package com.lannefen.imageuploader.tasks;

import com.lannefen.imageuploader.config.UploaderConfig;

abstract class QueuedRequest {
    protected abstract Task createRequest();

    protected Object result;

    public abstract Object compute();

    /**
     * Polls every 20 ms until the task status leaves -1. Returns the result field, not the status,
     * and any exception ends the wait early; an interrupt stays set for the caller, so that a
     * cancelled upload waiting here stops.
     */
    public final Object submitAndWait(UploaderConfig config) {

        try {
            Task task = createRequest();
            config.imagingBridge.enqueue(task);
            // -1 means the task has not finished yet
            int result = task.getStatus();
            while (result == -1) {
                Thread.sleep(20);
                result = task.getStatus();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
            // ignored; the current result is returned
        }
        return result;
    }

    public final void submit(UploaderConfig config) {
        Task task = createRequest();
        config.imagingBridge.enqueue(task);
    }

    /**
     * Stores compute's result for the task that runs this request. A failure leaves the result null
     * and returns status 2, so a blocked submitAndWait call returns null; success returns 1.
     */
    final int computeResult() {
        try {
            this.result = compute();
            return 1;
        } catch (Throwable ex) {
            System.out.println(ex.getMessage());
            this.result = null;
            return 2;
        }
    }

    /**
     * Runs compute on the calling thread on every call.
     */
    public final Object getResult() {
        return compute();
    }
}
