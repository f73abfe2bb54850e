/*
 * Returns the main panel's getItemHeight for the owner's index; the action casts this to Long, so
 * it must box to Long.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class GetUploadFileHeightTask extends ScriptRequest {
    private GetUploadFileHeightAction owner;

    GetUploadFileHeightTask(final GetUploadFileHeightAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        return owner.applet.mainPanel.getItemHeight(owner.index);
    }
}
