package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.BackgroundRequest;

final class RemoveAllFilesTask extends BackgroundRequest {
    private RemoveAllFilesAction parent;

    RemoveAllFilesTask(RemoveAllFilesAction parent) {
        this.parent = parent;
    }

    @Override
    public final Object compute() {
        // The main panel may be null, and then the removal is skipped without error.
        if(this.parent.uploader.mainPanel != null) {
            this.parent.uploader.mainPanel.reloadItems();
        }

        return null;
    }
}
