package com.lannefen.imageuploader.tasks;

/**
 * Marker type: these tasks go to queue two, which stays paused while queue one holds tasks.
 */
public interface QueueTwoTask {
}
