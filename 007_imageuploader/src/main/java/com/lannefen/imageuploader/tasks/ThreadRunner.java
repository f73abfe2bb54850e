package com.lannefen.imageuploader.tasks;

final class ThreadRunner extends Thread {

        final AsyncMethodTask owner;

        ThreadRunner(AsyncMethodTask owner) {
            this.owner = owner;
        }

        public final void run() {
            this.owner.operation.result = this.owner.operation.compute();
            this.owner.status = 1;
        }
    }
