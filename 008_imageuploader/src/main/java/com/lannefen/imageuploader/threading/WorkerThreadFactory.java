package com.lannefen.imageuploader.threading;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the daemon threads of the shared pool, so that an idle pool does not keep the JVM alive.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    private int count;

    public final synchronized Thread newThread(Runnable task) {
        Thread thread = new Thread(task, "IU_Worker_" + (++this.count));
        thread.setDaemon(true);
        return thread;
    }
}
