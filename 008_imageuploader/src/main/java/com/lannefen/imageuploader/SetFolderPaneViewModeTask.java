/*
 * Script task that has the main panel run syncFolderView when computed, returning null;
 * SetFolderPaneViewModeAction is what submits it.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class SetFolderPaneViewModeTask extends ScriptRequest {
    private SetFolderPaneViewModeAction owner;

    SetFolderPaneViewModeTask(final SetFolderPaneViewModeAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        owner.applet.mainPanel.syncFolderView();
        return null;
    }
}
