package com.lannefen.imageuploader.tasks;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.util.concurrent.ExecutorService;

import javax.swing.SwingUtilities;

/**
 * Runs onExecute on a pool thread, then onComplete on the event dispatch thread. A cancelled task
 * still gets onComplete, which checks isCancelled to drop its result.
 */
public abstract class BackgroundTask implements Runnable {
    private volatile boolean cancelled;
    private volatile boolean done;

    protected abstract void onExecute();

    protected abstract void onComplete();

    public final void start(ExecutorService pool) {
        pool.execute(this);
    }

    public final void run() {
        try {
            if (!this.cancelled) {
                this.onExecute();
            }
        } catch (Throwable e) {
            ExceptionLogger.logException(e);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    BackgroundTask.this.onComplete();
                } finally {
                    BackgroundTask.this.done = true;
                }
            }
        });
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * True once onComplete has run.
     */
    public final boolean isDone() {
        return this.done;
    }
}
