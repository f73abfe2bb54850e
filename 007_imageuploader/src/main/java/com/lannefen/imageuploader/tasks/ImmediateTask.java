/*
 * Computes its request on whichever thread calls run and keeps the returned status.
 */
package com.lannefen.imageuploader.tasks;

final class ImmediateTask extends Task{

	private final QueuedRequest request;

	ImmediateTask(QueuedRequest request){
		this.request = request;
	}

	public final void run(){
		this.status = this.request.computeResult();
	}
}
