/*
 * Marks tasks that TaskScheduler routes to jsSyncQueue.
 */
package com.lannefen.imageuploader.threads;

public abstract class SyncTask extends ThreadTask{
}
