package com.lannefen.imageuploader.threads;

import java.util.EventListener;

/**
 * Called on a queue's worker thread when the queue empties after it has taken tasks.
 */
interface QueueListener extends EventListener{
    void onQueueEvent(); 
}
