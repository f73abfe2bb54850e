package com.lannefen.imageuploader.tasks;

/**
 * A task that its owner keeps and schedules again: state -1 waits for a queue, 0 runs, 1 is done
 * and 2 gave no result.
 */
public abstract class Job extends Task {

    public final int getState() {
        return this.status;
    }

    public final void setState(int value) {
        this.status = value;
    }
}
