/*
 * Deferred task that starts the main panel when it executes; StartAction schedules it without
 * waiting.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threading.DeferredTask;

final class StartTask extends DeferredTask {
    private StartAction parent;

    StartTask(StartAction parent) {
        this.parent = parent;
    }

    @Override
    public final Object execute() {
        this.parent.uploader.mainPanel.start();
        return null;
    }
}
