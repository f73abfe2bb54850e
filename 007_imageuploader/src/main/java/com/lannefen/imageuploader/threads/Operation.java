/*
 * Base for work run through TaskScheduler: subclasses supply compute and createTask. execute
 * schedules the task and waits until its status leaves -1, while enqueue schedules it without
 * waiting.
 */
package com.lannefen.imageuploader.threads;

import com.lannefen.imageuploader.tools.ErrorReporter;

public abstract class Operation {
    protected Object result;
    
    public abstract Object compute();    
       
    public final Object execute() {   
    	try {
	    	ThreadTask task = this.createTask();
	        TaskScheduler.getInstance().schedule(task);        
	        // Polls every 20 ms, so it must not be called from the worker that would run this
	        // task.
	        while (task.getStatus() == -1) {
	        	Thread.sleep(20);
	        }
        
    	}catch(Throwable ex){
            ErrorReporter.report(ex);	    		
    	}
        return this.result;
    }
    
    public final void enqueue() {
		TaskScheduler manager = TaskScheduler.getInstance();
		ThreadTask task = this.createTask();
        manager.schedule(task);
    }
    
    
    /**
     * Runs compute on the calling thread and does not read the stored result.
     */
    public final Object getResult(){
    	return this.compute();
    }
    
    protected abstract ThreadTask createTask();  
    
}
