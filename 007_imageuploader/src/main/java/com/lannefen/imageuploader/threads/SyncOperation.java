/*
 * Builds a SyncTask, which TaskScheduler routes to jsSyncQueue. Its worker runs compute, storing
 * the result with status 1, or a null result with status 2 on any Throwable.
 */
package com.lannefen.imageuploader.threads;

public abstract class SyncOperation extends Operation{

	protected final ThreadTask createTask(){    
        return new SyncTask(){
        	public final void run(){
                try {
                    SyncOperation.this.result = SyncOperation.this.compute();
                    this.status = 1;
                 } catch (Throwable ex) {
                     System.out.println(ex.getMessage());
                     SyncOperation.this.result = null;
                     this.status = 2;
                 }
            }
        };
    }
}
