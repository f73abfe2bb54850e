package com.lannefen.imageuploader.threads;

final class ThreadOperationTask extends AsyncMethodTask {

        final ThreadOperation operation;

        ThreadOperationTask(ThreadOperation operation) {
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
