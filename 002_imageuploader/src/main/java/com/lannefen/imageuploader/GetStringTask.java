package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threading.SyncTask;

/**
 * Reads the main panel's file name at the parent action's index.
 */
final class GetStringTask extends SyncTask {
    private GetStringAction parent;

    GetStringTask(GetStringAction parent) {
        this.parent = parent;
    }

    @Override
    public final Object execute() {
        return this.parent.uploader.mainPanel.getFileName(this.parent.index);
    }
}
