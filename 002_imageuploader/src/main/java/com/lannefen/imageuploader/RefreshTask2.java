/*
 * Synchronous task that writes RefreshAction2's text value into its model.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threading.SyncTask;

final class RefreshTask2 extends SyncTask {
    private RefreshAction2 parent;

    RefreshTask2(RefreshAction2 parent) {
        this.parent = parent;
    }

    @Override
    public final Object execute() {
        long previous = this.parent.model.getValue();
        this.parent.model.setValue(this.parent.value);
        // The panel is refreshed only when notification was requested and the value read back
        // differs from before; setting '5' on a model already at 5 skips it.
        if(this.parent.notifyOnChange && previous != this.parent.model.getValue()) {
            this.parent.uploader.mainPanel.refresh();
        }

        return null;
    }
}
