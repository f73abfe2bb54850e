package com.lannefen.imageuploader.tasks;

/**
 * The scheduler routes these tasks to the JS async methods queue; each run computes the request on
 * a thread of its own.
 */
final class AsyncMethodTask extends Task {

        final QueuedRequest operation;

        AsyncMethodTask(QueuedRequest operation) {
            this.operation = operation;
        }

        public final void run() {
        	try {
        		new ThreadRunner(this).start();
			} catch (Throwable ex) {
				System.out.println(ex.getMessage());
				this.operation.result = null;
				this.status = 2;
			}
        }
    }
