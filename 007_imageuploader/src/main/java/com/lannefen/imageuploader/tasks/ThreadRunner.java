package com.lannefen.imageuploader.tasks;

final class ThreadRunner extends Thread {

        final AsyncMethodTask owner;

        ThreadRunner(AsyncMethodTask owner) {
            this.owner = owner;
        }

        public final void run() {
            // A failure gives status 2 and a null result, so a waiting submitAndWait returns.
            this.owner.status = this.owner.operation.computeResult();
        }
    }
