/*
 * Task that, when computed, opens the main panel's add-files dialog through the owning action's
 * applet; it yields null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.BackgroundRequest;

final class AddFilesTask extends BackgroundRequest {
    private AddFilesAction owner;

    AddFilesTask(final AddFilesAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        owner.applet.mainPanel.showAddFilesDialog();
        return null;
    }
}
