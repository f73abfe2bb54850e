package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class InitWorkspaceTask extends ScriptRequest {
    private InitWorkspaceAction owner;

    InitWorkspaceTask(final InitWorkspaceAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        owner.applet.mainPanel.syncFolderView();
        return null;
    }
}
