/*
 * Task that, when computed, opens the main panel's add-folders dialog through the owning action's
 * applet; it yields null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.BackgroundRequest;

final class AddFoldersTask extends BackgroundRequest {
    private AddFoldersAction owner;

    AddFoldersTask(final AddFoldersAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        owner.applet.mainPanel.showAddFoldersDialog();
        return null;
    }
}
