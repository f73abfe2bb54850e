/*
 * Holds the ordered thumbnail items behind one scroll pane and tracks which item has the widest
 * display name under the current font metrics. It can register or unregister a ListView as
 * listener on every item, and it can toggle thumbnail suspension on image entries. It picks a
 * ThumbnailType from the folder-pane view mode when the instance is a FileLoadingModel, and from
 * the upload-pane mode otherwise. setOwnerPane must run before updateSelectionState or
 * getParentModel; the FileListScrollPane constructor calls it.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.FolderItem;
import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.ThumbnailType;
import com.lannefen.imageuploader.gui.listviews.ListView;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ViewMode;

import java.awt.FontMetrics;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FileList
{
    protected com.lannefen.imageuploader.config.UploaderConfig context;
    /**
     * Raw list; the accessors cast its elements to ThumbnailItem, and its indices are the ones
     * getItem, indexOfItem and swapItems use.
     */
    protected ArrayList items;
    protected FileListScrollPane ownerPane;
    /**
     * Paired with maxTextWidth. It is null until an item is measured, and again after
     * recalculateWidth runs on an empty list.
     */
    protected ThumbnailItem widestItem;
    private int maxTextWidth;
    private FontMetrics fontMetrics;
    private boolean uploading;
    
    public FileList(final com.lannefen.imageuploader.config.UploaderConfig context) {
        this.maxTextWidth = 0;
        this.context = context;
        this.items = new ArrayList();
    }
    
    protected final void setOwnerPane(final FileListScrollPane ownerPane) {
        this.ownerPane = ownerPane;
    }
    
    public final boolean containsItem(final ThumbnailItem thumbnailItem) {
        return this.items.contains(thumbnailItem);
    }
    
    public final ThumbnailItem getItem(final int n) {
        return (ThumbnailItem)this.items.get(n);
    }
    
    public final int indexOfItem(final ThumbnailItem thumbnailItem) {
        return this.items.indexOf(thumbnailItem);
    }
    
    public final int getCount() {
        return this.items.size();
    }
    
    /**
     * Shallow copy, so callers can iterate or change the result without touching items.
     */
    public final ArrayList copyItems() {
        return new ArrayList(this.items);
    }
    
    /**
     * Linear scan that returns the first item whose getFile() equals the argument, or null when
     * none matches.
     */
    public final ThumbnailItem findByFile(final File file) {
        final Iterator<ThumbnailItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final ThumbnailItem next;
            if ((next = iterator.next()).getFile().equals(file)) {
                return next;
            }
        }
        return null;
    }
    
    /**
     * Set while an upload runs with instant upload off.
     */
    public final void setUploading(final boolean uploading) {
        this.uploading = uploading;
    }
    
    public final ThumbnailItem getWidestItem() {
        return this.widestItem;
    }
    
    public final com.lannefen.imageuploader.config.UploaderConfig getContext() {
        return this.context;
    }
    
    /**
     * Items are measured again only when different metrics arrive. The argument must be non-null
     * because equals is called on it.
     */
    public final void setFontMetrics(final FontMetrics fontMetrics) {
        if (fontMetrics.equals(this.fontMetrics)) {
            return;
        }
        this.fontMetrics = fontMetrics;
        this.recalculateWidth();
    }
    
    /**
     * An empty list clears the maximum and the widest item. Otherwise each item is measured
     * against the maximum already stored, which is not reset first.
     */
    protected final void recalculateWidth() {
        if (this.items.size() == 0) {
            final FileList fileList = this;
            fileList.maxTextWidth = 0;
            fileList.widestItem = null;
            return;
        }
        final Iterator<ThumbnailItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            this.measureItem(iterator.next());
        }
    }
    
    /**
     * The maximum rises only on a strictly wider name. With maxTextWidth 80, a 95-pixel name makes
     * this item widest and sets the maximum to 95, while a tie at 80 keeps the earlier item.
     * Nothing happens until metrics are set, or when the name is null.
     */
    public final void measureItem(final ThumbnailItem thumbnailItem) {
        if (this.fontMetrics != null && thumbnailItem.getDisplayName() != null) {
            final int stringWidth;
            if ((stringWidth = this.fontMetrics.stringWidth(thumbnailItem.getDisplayName())) > this.maxTextWidth) {
                this.maxTextWidth = stringWidth;
                this.widestItem = thumbnailItem;
            }
        }
    }
    
    /**
     * Both items are read before either slot is written. An index outside 0..getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public final void swapItems(final int n, final int n2) {
        final ThumbnailItem thumbnailItem = (ThumbnailItem)this.items.get(n);
        final ThumbnailItem thumbnailItem2 = (ThumbnailItem)this.items.get(n2);
        this.items.set(n, thumbnailItem2);
        this.items.set(n2, thumbnailItem);
    }
    
    /**
     * FileListScrollPane.setViewMode pairs this with detachListView when it replaces the view, so
     * items notify only the current view.
     */
    public final void attachListView(final ListView listProvider) {
        final Iterator<ThumbnailItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final ThumbnailItem next;
            (next = iterator.next()).addListener(listProvider);
        }
    }
    
    public final void detachListView(final ListView listProvider) {
        final Iterator<ThumbnailItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final ThumbnailItem next;
            (next = iterator.next()).removeListener(listProvider);
        }
    }
    
    /**
     * Passes the flag to setThumbnailsSuspended on each ImageEntry in the chosen list and skips
     * other item kinds. With false, every entry resumes. ownerPane must be set; a parent pane is
     * optional.
     */
    public final void updateSelectionState(final boolean thumbnailsSuspended) {
        List<ThumbnailItem> list;
        if (thumbnailsSuspended) {
            // Items displayed in this pane or its parent pane are left unchanged
            (list = new ArrayList<ThumbnailItem>(this.items)).removeAll(this.ownerPane.getListView().getDelegate().getDisplayedItems());
            if (this.ownerPane.getParentPane() != null) {
                list.removeAll(this.ownerPane.getParentPane().getListView().getDelegate().getDisplayedItems());
            }
        }
        else {
            list = this.items;
        }
        for (final ThumbnailItem thumbnailItem : list) {
            final ThumbnailItem thumbnailItem2;
            if ((thumbnailItem2 = thumbnailItem) instanceof ImageEntry) {
                ((ImageEntry)thumbnailItem2).setThumbnailsSuspended(thumbnailsSuspended);
            }
        }
    }
    
    /**
     * Thumbnails and Tiles map to a type for each pane, List maps to ListIcon for both, and any
     * other mode, such as Details, maps to null.
     */
    protected final ThumbnailType getThumbnailType() {
        final boolean b;
        final ViewMode viewMode = (b = (this instanceof FileLoadingModel)) ? ((ViewMode)this.context.folderPaneViewMode.getValue()) : ((ViewMode)this.context.uploadPaneViewMode.getValue());
        switch (viewMode) {
            case Thumbnails:
                if (b) {
                    return ThumbnailType.FolderPaneThumbnail;
                }
                return ThumbnailType.UploadPaneThumbnail;
            case Tiles:
                if (b) {
                    return ThumbnailType.FolderPaneTileThumbnail;
                }
                return ThumbnailType.UploadPaneTileThumbnail;
            case List:
                return ThumbnailType.ListIcon;
            default:
                return null;
        }
    }
    
    /**
     * A null type falls back to FolderPaneTileThumbnail. Each item runs ensureLoaded and then
     * receives the type through onPaneRemoved.
     */
    protected final void applyThumbnailType(final List<ThumbnailItem> c) {
        ThumbnailType thumbnailType;
        if ((thumbnailType = this.getThumbnailType()) == null) {
            thumbnailType = ThumbnailType.FolderPaneTileThumbnail;
        }
        final Iterator<ThumbnailItem> iterator = c.iterator();
        while (iterator.hasNext()) {
            final ThumbnailItem next;
            (next = iterator.next()).ensureLoaded();
            next.onPaneRemoved(thumbnailType);
        }
    }
    
    public final FileList getParentModel() {
        return (this.ownerPane.getParentPane() != null) ? this.ownerPane.getParentPane().getModel() : null;
    }
    
    /**
     * A path that ExceptionLogger.isDirectory reports as a directory becomes a FolderItem; any
     * other path becomes an ImageEntry.
     */
    public final ThumbnailItem createItem(final File file) {
        if (ExceptionLogger.isDirectory(file)) {
            return new FolderItem(file, this.context);
        }
        return new ImageEntry(file, this.context);
    }
}
