package com.lannefen.imageuploader.tasks;

/**
 * A job for queue one, which runs ahead of queue two.
 */
public abstract class BackgroundJob extends Job implements QueueOneTask {
}
