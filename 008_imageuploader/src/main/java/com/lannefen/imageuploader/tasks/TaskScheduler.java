/*
 * Routes each task to one of five queues by its runtime type, and decides whether queue one and
 * queue two may run. Every enqueue, dequeue, cancel or priority change re-applies that rule under
 * this object's lock, and the shared QueueListener does the same when either of those two queues
 * reports a change. The events, sync method and async method queues are never suspended or paused
 * here.
 */
package com.lannefen.imageuploader.tasks;

public final class TaskScheduler {    
    private TaskQueue queueOne;
    private TaskQueue queueTwo;
    private TaskQueue eventsQueue;

    private TaskQueue syncMethodsQueue;

    private TaskQueue asyncMethodsQueue;

    private Priority priority = Priority.None;
    
    // without an explicit priority, queue two only runs while queue one is idle
    final void applyPriority() {
        // All suspends both queues and LowPriority runs only queue one; with any other value, if
        // queue one still holds work, queue two is suspended until queue one becomes idle.
        if (this.priority == Priority.All) {
            this.queueTwo.setSuspended(true);
            this.queueOne.setSuspended(true);
        } else if (this.priority == Priority.LowPriority) {
            this.queueTwo.setSuspended(true);
            this.queueOne.setSuspended(false);
        } else {
            if (!this.queueOne.isIdle()) {
                this.queueOne.setSuspended(false);
                this.queueTwo.setSuspended(true);
            } else {
                this.queueTwo.setSuspended(false);
            }
        }
    }

    /**
     * This method is not synchronized, and the constructor creates the queues without starting
     * them, so call it once after construction.
     */
    public final void startAll() {
        queueOne.start();
        queueTwo.start();
        eventsQueue.start();
        syncMethodsQueue.start();
        asyncMethodsQueue.start();
    }
    
    public TaskScheduler() {
        this.eventsQueue = new TaskQueue(10, "JSEvents_Queue");
        this.syncMethodsQueue = new TaskQueue(10, "JSSyncMethods_Queue");
        this.asyncMethodsQueue = new TaskQueue(10, "JSAsyncMethods_Queue");

        this.queueOne = new TaskQueue(1, "IU_Queue1");
        this.queueTwo = new TaskQueue(1, "IU_Queue2");

        // One listener serves both queues, so a change in either one runs applyPriority again.
        QueueListener listener = new QueueListener(this);
        this.queueOne.setListener(listener);
        this.queueTwo.setListener(listener);
    }

    private TaskQueue selectQueue(Task task) {
        TaskQueue result = this.eventsQueue;
        // QueueTwoTask is tested before QueueOneTask, so a task of both types goes to queue two; a
        // task of none of the four types goes to the events queue.
        if (task instanceof QueueTwoTask) {
            result = this.queueTwo;
        } else if (task instanceof QueueOneTask) {
            result = this.queueOne;
        } else if (task instanceof SyncMethodTask) {
            result = this.syncMethodsQueue;
        } else if (task instanceof AsyncMethodTask) {
            result = this.asyncMethodsQueue;
        }
        return result;
    }

    public final synchronized void enqueue(Task task) {
        this.selectQueue(task).add(task);
        this.applyPriority();
    }

    public final synchronized void dequeue(Task task) {
        this.selectQueue(task).remove(task);
        this.applyPriority();
    }

    public final synchronized void cancel(Task task) {
        this.selectQueue(task).cancel(task);
        this.applyPriority();
    }

    /**
     * Only queue one and queue two are paused; the other three queues are not touched.
     */
    public final synchronized void pauseAll() {
        this.queueOne.pause();
        this.queueTwo.pause();
    }
    
    /**
     * The new priority takes effect at once, because applyPriority runs before the lock is
     * released.
     */
    public final synchronized void setPriority(Priority value) {
        this.priority = value;
        this.applyPriority();
    }

    /**
     * Stops the five queues; their queued tasks are dropped and a running task still finishes.
     */
    public final synchronized void release() {
        this.queueOne.dispose();
        this.queueTwo.dispose();
        this.eventsQueue.dispose();
        this.syncMethodsQueue.dispose();
        this.asyncMethodsQueue.dispose();
    }
}
