/*
 * Synchronous task, run by GuardedAction, that stops the main panel; when the panel reference is
 * null, nothing happens.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threading.SyncTask;

final class StopTask extends SyncTask {
    private GuardedAction parent;

    StopTask(GuardedAction parent) {
        this.parent = parent;
    }

    @Override
    public final Object execute() {
        if(this.parent.uploader.mainPanel != null) {
            this.parent.uploader.mainPanel.stop();
        }

        return null;
    }
}
