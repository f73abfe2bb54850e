/*
 * Script request that computes the main panel's item size at the parent action's index and boxes
 * it into a Long.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.ScriptRequest;

final class GetFileSizeTask extends ScriptRequest {
    private GetFileSizeAction parent;

    GetFileSizeTask(GetFileSizeAction parent) {
        this.parent = parent;
    }

    @Override
    public final Object compute() {
        return new Long(this.parent.uploader.mainPanel.getItemSize(this.parent.index));
    }
}
