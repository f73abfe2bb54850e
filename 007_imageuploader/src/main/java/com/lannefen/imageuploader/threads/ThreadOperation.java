package com.lannefen.imageuploader.threads;

public abstract class ThreadOperation extends Operation{

	protected final ThreadTask createTask(){    
        return new ThreadOperationTask(this);
    }
}
