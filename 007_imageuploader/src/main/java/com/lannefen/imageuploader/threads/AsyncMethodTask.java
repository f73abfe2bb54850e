/*
 * Marks tasks that TaskScheduler routes to jsAsyncQueue.
 */
package com.lannefen.imageuploader.threads;

public abstract class AsyncMethodTask extends ThreadTask{
}
