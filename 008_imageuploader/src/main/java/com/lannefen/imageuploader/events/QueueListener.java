package com.lannefen.imageuploader.events;

import java.util.EventListener;

/**
 * Hears of changes to the number of files in the upload list.
 */
public interface QueueListener extends EventListener {
    void refreshDisplay(int count);
}
