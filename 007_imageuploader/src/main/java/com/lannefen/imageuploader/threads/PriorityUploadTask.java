/*
 * Marks tasks that TaskScheduler routes to uploadQueue1.
 */
package com.lannefen.imageuploader.threads;

public abstract class PriorityUploadTask extends ThreadTask{
}
