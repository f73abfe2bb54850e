package com.lannefen.imageuploader.threads;

final class ThreadRunner extends Thread {

        final ThreadOperationTask owner;

        ThreadRunner(ThreadOperationTask owner) {
            this.owner = owner;
        }

        public final void run() {
            this.owner.operation.result = this.owner.operation.compute();
            this.owner.status = 1;
        }
    }
