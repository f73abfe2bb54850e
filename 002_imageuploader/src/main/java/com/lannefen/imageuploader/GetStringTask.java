/*
 * Script request that returns the main panel's display name for the item at the parent action's
 * index.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class GetStringTask extends ScriptRequest {
    private GetStringAction parent;

    GetStringTask(GetStringAction parent) {
        this.parent = parent;
    }

    @Override
    public final Object compute() {
        return this.parent.uploader.mainPanel.getItemDisplayName(this.parent.index);
    }
}
