/*
 * Re-applies the scheduler's queue priority when queue one or queue two reports a change, taking
 * the scheduler's lock as its synchronized methods do.
 */
package com.lannefen.imageuploader.tasks;

final class QueueListener implements SchedulerListener {

    private TaskScheduler scheduler;

    QueueListener(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public final void onChanged() {
        synchronized (this.scheduler) {
            this.scheduler.applyPriority();
        }
    }
}
