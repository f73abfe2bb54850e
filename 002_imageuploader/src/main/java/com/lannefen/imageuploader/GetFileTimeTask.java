/*
 * Synchronous task that returns the main panel's file time for the item at the parent action's
 * index.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threading.SyncTask;

final class GetFileTimeTask extends SyncTask {
    private GetFileTimeAction parent;

    GetFileTimeTask(GetFileTimeAction parent) {
        this.parent = parent;
    }

    @Override
    public final Object execute() {
        return this.parent.uploader.mainPanel.getFileTime(this.parent.index);
    }
}
