package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threading.SyncTask;

/**
 * Boxes the panel's file size so the action's Long cast holds.
 */
final class GetFileSizeTask extends SyncTask {
    private GetFileSizeAction parent;

    GetFileSizeTask(GetFileSizeAction parent) {
        this.parent = parent;
    }

    @Override
    public final Object execute() {
        return new Long(this.parent.uploader.mainPanel.getFileSize(this.parent.index));
    }
}
