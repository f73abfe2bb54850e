package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class RefreshTask extends ScriptRequest {
    private RefreshAction owner;

    RefreshTask(final RefreshAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        owner.applet.mainPanel.syncUploadView();
        return null;
    }
}
