/*
 * Load task for a FileListPane. onExecute fills the model from the current folder. onComplete
 * restores the list view, ends the panel's loading state, optionally returns focus and selects the
 * pending item.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.tasks.BackgroundTask;

import javax.swing.JComponent;

final class FocusRestoreTask extends BackgroundTask
{
    private boolean focusAfter;
    private FileListPane owner;
    
    FocusRestoreTask(final FileListPane owner, final boolean focusAfter) {
        this.owner = owner;
        this.focusAfter = focusAfter;
    }
    
    @Override
    protected final void onExecute() {
        this.owner.model.loadFiles(this.owner.currentSelection, this.owner.listView);
        this.owner.listView.getListViewModel().invalidate();
    }
    
    @Override
    protected final void onComplete() {
        // beginLoading cancels this task when a newer load starts, so the stale result is dropped.
        if (this.isCancelled()) {
            return;
        }
        final JComponent component = this.owner.listView.getComponent();
        this.owner.setViewportView(component);
        this.owner.listView.refresh();
        this.owner.getOwnerPane().onLoadingFinished();
        if (this.focusAfter) {
            this.owner.listView.getComponent().requestFocusInWindow();
        }
        this.owner.removeItem(this.owner.pendingItem);
    }
}
