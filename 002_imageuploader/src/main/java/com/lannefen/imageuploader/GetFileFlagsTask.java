/*
 * Synchronous task that returns the main panel's flags for the item at the parent action's index.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threading.SyncTask;

final class GetFileFlagsTask extends SyncTask {
    private GetFileFlagsAction parent;

    GetFileFlagsTask(GetFileFlagsAction parent) {
        this.parent = parent;
    }

    @Override
    public final Object execute() {
        return this.parent.uploader.mainPanel.getFileFlags(this.parent.index);
    }
}
