/*
 * Process-wide router owning five TaskQueues: three at MAX_PRIORITY and two MIN_PRIORITY upload
 * queues. It sends each task to one queue by its class. schedule, scheduleFirst, unschedule and
 * setPriority run under the instance lock and re-run updatePriority, so the paused state of the
 * upload queues follows the mode and their contents. shutdown disposes every queue and drops the
 * instance, so the next getInstance builds fresh queues.
 */
package com.lannefen.imageuploader.threads;

import com.lannefen.imageuploader.UploadPriority;

public final class TaskScheduler {
	
	private static TaskScheduler instance = null;

	public final static synchronized TaskScheduler getInstance(){
		if( instance == null ){
			instance = new TaskScheduler();
		}
		return instance;
	}

	public final static synchronized void shutdown( ){
		if (instance == null)
			return;

		instance.uploadQueue1.dispose();
		instance.uploadQueue2.dispose();
		instance.jsEventsQueue.dispose();
		instance.jsSyncQueue.dispose();
		instance.jsAsyncQueue.dispose();

		instance = null;
	}


	private TaskQueue jsEventsQueue;
	private TaskQueue jsSyncQueue;
	private TaskQueue jsAsyncQueue;
	private TaskQueue uploadQueue1;
	private TaskQueue uploadQueue2;

	private UploadPriority priority;

	private TaskScheduler( ){
		this.priority = UploadPriority.None;
		this.jsEventsQueue = new TaskQueue(Thread.MAX_PRIORITY, "JSEvents_Queue");
		this.jsSyncQueue = new TaskQueue(Thread.MAX_PRIORITY, "JSSyncMethods_Queue");
		this.jsAsyncQueue = new TaskQueue(Thread.MAX_PRIORITY, "JSAsyncMethods_Queue");
		this.uploadQueue1 = new TaskQueue(Thread.MIN_PRIORITY, "IU_Queue1");
		this.uploadQueue2 = new TaskQueue(Thread.MIN_PRIORITY, "IU_Queue2");

		// updatePriority is unsynchronized, so the handler takes the scheduler's lock before
		// calling it, as the public methods do.
		QueueListener listener = new QueueListener(){
			public final void onQueueEvent() {
				synchronized (TaskScheduler.this) {
					TaskScheduler.this.updatePriority();
				}
			}					
		};

		this.uploadQueue1.addListener(listener);
		this.uploadQueue2.addListener(listener);
	}
	
	private TaskQueue selectQueue(ThreadTask task){
		TaskQueue queue = this.jsEventsQueue;
        // The first matching check wins; any other ThreadTask, such as AsyncTask, falls through to
        // jsEventsQueue.
        if (task instanceof UploadTask) {
            queue = this.uploadQueue2;
        } else if (task instanceof PriorityUploadTask) {
        	queue = this.uploadQueue1;
        } else if (task instanceof SyncTask) {
            queue = this.jsSyncQueue;
        } else if (task instanceof AsyncMethodTask) {
            queue = this.jsAsyncQueue;
        }
        return queue;
	}

	public final synchronized void schedule(ThreadTask task){
		selectQueue(task).add(task); 
		this.updatePriority();
	}

	public final synchronized void scheduleFirst(ThreadTask task){
		selectQueue(task).addFirst(task); 
		this.updatePriority();
	}

	public final synchronized void unschedule(ThreadTask task){
		selectQueue(task).remove(task);
		this.updatePriority();
	}

	/**
	 * Touches only the two upload queues and does not re-run updatePriority.
	 */
	public final synchronized void clearQueues(){
		this.uploadQueue1.clear();
		this.uploadQueue2.clear();
	}

	public final synchronized void setPriority(UploadPriority value){		
		this.priority = value;	
		this.updatePriority();
	}

	/**
	 * All pauses both upload queues, and LowPriority runs only uploadQueue1. In any other mode
	 * uploadQueue1 goes first: while it holds tasks, uploadQueue2 is paused. Once it is empty,
	 * uploadQueue2 resumes and uploadQueue1 keeps its last paused state.
	 */
	private void updatePriority(){

		if (this.priority == UploadPriority.All){
			this.uploadQueue2.setPaused(true);
			this.uploadQueue1.setPaused(true);
		}
		else if (this.priority == UploadPriority.LowPriority){
			this.uploadQueue2.setPaused(true);
			this.uploadQueue1.setPaused(false);
		}
		else if (!this.uploadQueue1.isEmpty()){				
			this.uploadQueue1.setPaused(false);
			this.uploadQueue2.setPaused(true);

		}else{
			this.uploadQueue2.setPaused(false);
		}
	}
}
