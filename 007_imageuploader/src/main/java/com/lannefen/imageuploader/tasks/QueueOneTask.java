package com.lannefen.imageuploader.tasks;

/**
 * Marker type: these tasks go to queue one, which takes precedence over queue two.
 */
public interface QueueOneTask {
}
