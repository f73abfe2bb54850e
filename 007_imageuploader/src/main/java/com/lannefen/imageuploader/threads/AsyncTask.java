/*
 * Marks tasks that TaskScheduler sends to its default jsEventsQueue.
 */
package com.lannefen.imageuploader.threads;

public abstract class AsyncTask extends ThreadTask{
}
