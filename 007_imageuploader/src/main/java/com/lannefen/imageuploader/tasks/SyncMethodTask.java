package com.lannefen.imageuploader.tasks;

/**
 * The scheduler routes these tasks to the JS sync methods queue.
 */
final class SyncMethodTask extends Task{

	private final QueuedRequest request;

	SyncMethodTask(QueuedRequest request){
		this.request = request;
	}

	// A failure leaves the result null and the status 2, so a blocked submitAndWait call returns
	// null.
	public final void run(){
		try {
			this.request.result = this.request.compute();
			this.status = 1;
		} catch (Throwable ex) {
			System.out.println(ex.getMessage());
			this.request.result = null;
			this.status = 2;
		}
	}
}
