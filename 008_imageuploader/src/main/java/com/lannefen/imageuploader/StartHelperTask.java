package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.BackgroundRequest;

final class StartHelperTask extends BackgroundRequest {
    private StartHelperAction owner;

    StartHelperTask(final StartHelperAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        owner.applet.mainPanel.showAddFilesDialog();
        return null;
    }
}
