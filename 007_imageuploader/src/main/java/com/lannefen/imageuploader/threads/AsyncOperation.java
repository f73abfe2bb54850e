/*
 * Builds an AsyncTask, which matches none of TaskScheduler's specific checks and so runs on
 * jsEventsQueue. Success stores the result with status 1; any Throwable nulls the result with
 * status 2.
 */
package com.lannefen.imageuploader.threads;

public abstract class AsyncOperation extends Operation{

	protected final ThreadTask createTask(){    
        return new AsyncTask(){
        	public final void run(){
                try {
                	AsyncOperation.this.result = AsyncOperation.this.compute();
                    this.status = 1;
                 } catch (Throwable ex) {
                     System.out.println(ex.getMessage());
                     AsyncOperation.this.result = null;
                     this.status = 2;
                 }
            }
        };
    }
}
