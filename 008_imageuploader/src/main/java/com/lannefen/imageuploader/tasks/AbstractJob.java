package com.lannefen.imageuploader.tasks;

/**
 * A job for queue two, which runs only while queue one is idle and is held back during an upload.
 */
public abstract class AbstractJob extends Job implements QueueTwoTask {
}
