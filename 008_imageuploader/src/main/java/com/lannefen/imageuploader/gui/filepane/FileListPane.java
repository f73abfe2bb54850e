/*
 * Folder-side pane that navigates to a FolderPath. It cancels any unfinished load, shows a centred
 * loading label, titles the owning FolderPanePanel, and starts a FocusRestoreTask that fills the
 * FileLoadingModel and puts the list view back. The task reads currentSelection and pendingItem,
 * so navigate sets the path before the load starts. The pane also keeps the previous path and can
 * push its visible items into the linked upload pane.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.listviews.ListView;
import com.lannefen.imageuploader.gui.scroll.ViewportBoundsProvider;
import com.lannefen.imageuploader.navigation.ItemNavigationListener;
import com.lannefen.imageuploader.tasks.BackgroundTask;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.FolderPath;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class FileListPane extends FileListScrollPane implements ItemNavigationListener, ViewportBoundsProvider
{
    private static final long serialVersionUID = 1L;
    /**
     * Has no initializer, because setModel assigns it during the superclass constructor and an
     * initializer would run afterwards and overwrite it.
     */
    FileLoadingModel model;
    private FolderPath previousSelection;
    FolderPath currentSelection;
    private final JLabel emptyLabel;
    ThumbnailItem pendingItem;
    /**
     * While this task is unfinished, the pane counts as loading and rubber-band painting is
     * suppressed.
     */
    private BackgroundTask pendingTask;
    
    public FileListPane(final UploaderConfig uploaderConfig, final ListView listView, final FileLoadingModel model) {
        super(uploaderConfig, listView, model);
        this.previousSelection = null;
        this.currentSelection = null;
        this.pendingItem = null;
        this.pendingTask = null;
        (this.emptyLabel = new JLabel()).setHorizontalAlignment(0);
        this.emptyLabel.setVerticalAlignment(0);
        this.emptyLabel.setBackground(this.getBackground());
        this.emptyLabel.setForeground(this.context.textColor.getValue());
        this.emptyLabel.setFont(this.context.getPrimaryFont());
    }
    
    @Override
    public final boolean supportsThumbnails() {
        return true;
    }
    
    @Override
    protected final void setModel(final FileList fileList) {
        // Any other FileList subtype throws ClassCastException.
        final FileLoadingModel model = (FileLoadingModel)fileList;
        final FileListPane fileListPane = this;
        fileListPane.model = model;
    }
    
    @Override
    public final FileList getModel() {
        final FileListPane fileListPane = this;
        return fileListPane.model;
    }
    
    public final FileLoadingModel getLoadingModel() {
        return this.model;
    }
    
    /**
     * Null and the path already shown are ignored. Otherwise the old path becomes
     * previousSelection and a new FolderPath is built from the argument. The load then starts, and
     * only after that is the path saved.
     */
    public final void navigate(final FolderPath currentSelection) {
        if (currentSelection == null || FolderPath.pathsEqual(currentSelection, this.currentSelection)) {
            return;
        }
        this.previousSelection = this.currentSelection;
        this.currentSelection = new FolderPath(currentSelection);
        this.beginLoading();
        this.currentSelection.saveToPreferences();
    }
    
    /**
     * For a new path, the load starts and the item waits until it ends. For the current path or
     * null, the item is selected at once.
     */
    public final void navigateToItem(final FolderPath currentSelection, final ThumbnailItem pendingItem) {
        if (currentSelection != null && !FolderPath.pathsEqual(currentSelection, this.currentSelection)) {
            this.navigate(currentSelection);
            this.pendingItem = pendingItem;
        }
        else {
            this.removeItem(pendingItem);
        }
    }
    
    /**
     * Only a path with depth above zero that reports itself valid is sent on to the host
     * component.
     */
    public final void publishSelection() {
        final FileListPane fileListPane = this;
        final FolderPath folderPath;
        if ((folderPath = new FolderPath(fileListPane.currentSelection)).getDepth() > 0 && folderPath.isValid()) {
            fileListPane.context.panelHolder.getHostComponent().navigateTo(folderPath);
        }
    }
    
    public final Rectangle getViewportBounds(final JComponent component) {
        return SwingUtilities.convertRectangle(this, this.getViewportBorderBounds(), component);
    }
    
    public final FolderPath getPreviousSelection() {
        return this.previousSelection;
    }
    
    public final FolderPath getCurrentSelection() {
        return this.currentSelection;
    }
    
    /**
     * Does nothing without a linked pane, which must be an UploadListView. Sorted mode orders the
     * visible items with the list view's comparator and appends them after the linked model's last
     * index.
     */
    public final void refreshList(final boolean sorted) {
        if (this.parentPane == null) {
            return;
        }
        if (sorted) {
            final ArrayList list;
            Collections.sort(list = this.model.getVisibleItems(), this.listView.getListViewModel().getComparator());
            ((UploadListView)this.parentPane).addItems(this.parentPane.getModel().getCount(), list);
        }
        else {
            ((UploadListView)this.parentPane).addUploadItems(this.model.getVisibleItems());
        }
    }
    
    /**
     * Cancelling the unfinished task makes its onComplete return early, so an older load cannot
     * replace a newer one. currentSelection must be non-null here.
     */
    public final void beginLoading() {
        if (this.pendingTask != null && !this.pendingTask.isDone()) {
            this.pendingTask.cancel();
        }
        this.emptyLabel.setText(this.context.loadingFolderContentText.getValue());
        this.setViewportView(this.emptyLabel);
        final String systemDisplayName = ExceptionLogger.getFileSystemView().getSystemDisplayName(this.currentSelection.getFolder());
        // The task reads this to decide whether to give focus back to the list view after loading.
        final boolean hasFocus = this.listView.getComponent().hasFocus();
        final FileListPane fileListPane = this;
        final String displayName = systemDisplayName;
        // getParent is overridden to return the owning FolderPanePanel, so these casts hold.
        FolderPanePanel folderPanel = (FolderPanePanel)fileListPane.getParent();
        folderPanel.setTitle(displayName);
        folderPanel = (FolderPanePanel)this.getParent();
        folderPanel.onLoadingStarted();
        this.repaint();
        // Files are loaded in the background; the list view is shown again once the task completes
        this.pendingTask = new FocusRestoreTask(this, hasFocus);
        this.pendingTask.start(this.context.threadPool);
    }
    
    /**
     * Selects the item rather than dropping it: its index in a snapshot of the model goes to
     * selectOnlyItem and setPadding. An item the model does not hold changes nothing.
     */
    public final void removeItem(final ThumbnailItem item) {
        final ArrayList copyItems;
        final int index;
        if ((index = (copyItems = this.model.copyItems()).indexOf(item)) != -1) {
            this.context.panelHolder.getHostComponent().selectOnlyItem(index);
            this.listView.setPadding(index);
        }
    }
    
    @Override
    protected final boolean isPaintSuppressed() {
        return this.pendingTask != null && !this.pendingTask.isDone();
    }
    
    public final FolderPanePanel getOwnerPane() {
        // Calls super.getParent to bypass the override below, which calls back into this method.
        return (FolderPanePanel)super.getParent();
    }
    
    /**
     * Returns the owning FolderPanePanel; placing the pane in any other container makes this cast
     * throw ClassCastException.
     */
    @Override
    public final Container getParent() {
        return this.getOwnerPane();
    }
}
