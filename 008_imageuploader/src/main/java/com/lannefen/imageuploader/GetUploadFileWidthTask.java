/*
 * Returns the main panel's getItemWidth for the owner's index; the action casts this to Long, so
 * it must box to Long.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class GetUploadFileWidthTask extends ScriptRequest {
    private GetUploadFileWidthAction owner;

    GetUploadFileWidthTask(final GetUploadFileWidthAction owner) {
        this.owner = owner;
    }

    @Override
    public final Object compute() {
        return owner.applet.mainPanel.getItemWidth(owner.index);
    }
}
