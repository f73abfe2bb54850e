/*
 * Script task that has the main panel run syncUploadView when computed, returning null;
 * SetUploadPaneViewModeAction is what submits it.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class SetUploadPaneViewModeTask extends ScriptRequest {
    private SetUploadPaneViewModeAction owner;

    SetUploadPaneViewModeTask(final SetUploadPaneViewModeAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        owner.applet.mainPanel.syncUploadView();
        return null;
    }
}
