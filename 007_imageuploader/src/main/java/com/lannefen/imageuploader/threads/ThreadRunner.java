package com.lannefen.imageuploader.threads;

final class ThreadRunner extends Thread {

        final ThreadOperationTask owner;

        ThreadRunner(ThreadOperationTask owner) {
            this.owner = owner;
        }

        public final void run() {
            try {
                this.owner.operation.result = this.owner.operation.compute();
                this.owner.status = 1;
            } catch (Throwable t) {
                this.owner.status = 2;
            }
        }
    }
