package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.BackgroundRequest;

final class StopHelperTask extends BackgroundRequest {
    private StopHelperAction owner;

    StopHelperTask(final StopHelperAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        owner.applet.mainPanel.showAddFoldersDialog();
        return null;
    }
}
