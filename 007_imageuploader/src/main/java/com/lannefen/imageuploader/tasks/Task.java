/*
 * Runnable base whose status starts at -1 and changes through run or setStatus.
 */
package com.lannefen.imageuploader.tasks;

public abstract class Task implements Runnable {
	protected int status = -1; //{-1 - ready; 1 - complete; 2 - failed-to-complete}
	public abstract void run();
	public final int getStatus(){return this.status;}
	public final void setStatus(int value){this.status = value;}
}
