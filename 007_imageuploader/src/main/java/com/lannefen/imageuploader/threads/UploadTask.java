package com.lannefen.imageuploader.threads;

/**
 * Marker type: these tasks go to uploadQueue2, which stays paused while uploadQueue1 holds tasks.
 */
public abstract class UploadTask extends ThreadTask{
}
