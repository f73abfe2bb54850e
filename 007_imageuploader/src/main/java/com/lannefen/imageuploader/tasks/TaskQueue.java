/*
 * Runs queued tasks one at a time on a single daemon worker thread and tells SchedulerListener
 * listeners when the list has drained after work. Producers call add or addFirst under the queue's
 * lock. The worker takes tasks from the front through the synchronized takeNext and runs each one
 * outside the lock. setSuspended makes takeNext hand out nothing while keeping the tasks, and
 * dispose empties the list and ends the worker loop.
 */
package com.lannefen.imageuploader.tasks;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

import com.lannefen.imageuploader.util.ExceptionLogger;

public final class TaskQueue{    
	private ArrayList tasks;
	private boolean paused;
	private EventListenerList listeners = new EventListenerList();
	private Thread worker;
	private String threadName;
	private int priority;
	/**
	 * The worker checks this on each pass. Nothing clears it once dispose sets it, so a worker
	 * started afterwards by start exits at once.
	 */
	private volatile boolean stopped;

	public TaskQueue(int threadPriority, String name){
		// 300 is only the initial capacity; the list grows past it.
		this.tasks = new ArrayList( 300 );
		this.paused = false;
		this.threadName = name;
		this.priority = threadPriority;
		this.stopped = false;
		this.start();
	}    

	public final void dispose( ){

		Object[] listeners = this.listeners.getListenerList();
		for (int i = 0; i < listeners.length; i++){
			listeners[i] = null;
		}

		this.pause();
		this.stopped = true;
		
		
	}

	/**
	 * Does nothing while the worker is alive, otherwise starts a new worker; add, addFirst and
	 * moveToFront call it so a dead worker is replaced.
	 */
	public final void start(){
		if (this.worker != null && this.worker.isAlive() ){
			return;
		}

		this.worker = new Thread(this.threadName){
			public final void run(){
				boolean doFireEmpty = false;
				while ( !TaskQueue.this.stopped  ){
					try{
						Task threadTask;
						while ( (threadTask = TaskQueue.this.takeNext()) != null ){
							if (threadTask.getStatus() == -1) {
								threadTask.run();
							}
							doFireEmpty = true;
						}
						// Fires only after at least one task was taken, so an idle queue does not
						// report emptiness every 20 ms.
						if (doFireEmpty && TaskQueue.this.isIdle()) {
						    fireEmpty();
						    doFireEmpty = false;
						}


						Thread.sleep(20);
					}catch (Exception ex){
						ExceptionLogger.logException(ex);
					}
				}
			}
		};
		this.worker.setPriority(this.priority);
		this.worker.setDaemon(true);
		this.worker.start();
	}	

	public synchronized final void add(Task task){
		this.start();
		// Only tasks with status -1 are queued, and an equal task already in the list is not added
		// a second time.
		if (task.getStatus() == -1 && !this.tasks.contains(task)) {
		    this.tasks.add(task);
		}
	}

	public synchronized final void addFirst(Task task){
	    this.start();
        
		// Example: with [A, B], addFirst(C) gives [C, A, B], and addFirst(B) then gives [B, C, A].
		if(task.getStatus() == -1 && !moveToFront(task))
			this.tasks.add(0, task);
	}

	public synchronized final void remove(Task task){
	    this.tasks.remove(task);
	}

	public synchronized final void cancel(Task task){
	    this.remove(task);
	}

	/**
	 * Drops every queued task; a task that is already running still finishes.
	 */
	public synchronized final void pause(){
	    this.tasks.clear();
	}

	public synchronized final boolean isIdle(){
		return this.tasks.isEmpty();
	}

    public synchronized final void setSuspended(boolean value){
	    this.paused = value;
	}
    
	private synchronized Task takeNext(){
		if (this.tasks.isEmpty() || this.paused){
			return null;
		}
		return (Task)this.tasks.remove(0);
	}

	/**
	 * Not synchronized itself; it relies on addFirst holding the queue lock.
	 */
	private boolean moveToFront(Task task){
	    this.start();
	    
	    int idx;
		if ((idx = this.tasks.indexOf(task)) != -1){
			if (idx != 0) {
				this.tasks.remove(idx);
				this.tasks.add(0, task);
			}
			return true;
		}
		else
			return false;
	}

	public synchronized final void setListener(SchedulerListener listener){
		this.listeners.add(SchedulerListener.class, listener);
	}
	
	protected final void fireEmpty(){
		Object[] listeners;
		// The array holds class and listener in pairs, so the loop starts at the last pair and
		// steps back by 2.
		for (int i = (listeners = this.listeners.getListenerList()).length - 2; i >= 0 ; i -= 2){
			if (listeners[i] == SchedulerListener.class){
			    ((SchedulerListener)listeners[i + 1]).onChanged();
			}
		}
	}
}
