/*
 * Computes its request on the thread calling run, storing the returned status.
 */
package com.lannefen.imageuploader.tasks;

final class SyncMethodTask extends Task{

	private final QueuedRequest request;

	SyncMethodTask(QueuedRequest request){
		this.request = request;
	}

	public final void run(){
		this.status = this.request.computeResult();
	}
}
