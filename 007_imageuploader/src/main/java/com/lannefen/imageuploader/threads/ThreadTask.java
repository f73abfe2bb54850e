package com.lannefen.imageuploader.threads;

/**
 * A queue runs a task only while its status is -1. Tasks with any other status are ignored or
 * dropped.
 */
public abstract class ThreadTask implements Runnable {
	protected int status = -1; //{-1 - ready; 1 - complete; 2 - failed-to-complete}
	public abstract void run();
	public final int getStatus(){return this.status;}
	public final void setStatus(int value){this.status = value;}
}
