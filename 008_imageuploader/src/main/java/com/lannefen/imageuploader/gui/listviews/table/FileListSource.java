/*
 * Declares what a file list view needs from its item source: cell values, item count, the focused
 * item, lookup, insertion, reordering and refresh.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;

import java.util.List;

/*
 * Item source for the file list views.
 */
public interface FileListSource
{
    public Object getValueAt(int row, int col);

    public int getSize();

    public ThumbnailItem getFocusedItem();

    public void insertItemsAt(int beforeIndex, List items);

    public int indexOfItem(ThumbnailItem item);

    public void refresh();

    public void moveItem(int fromIndex, int toIndex);
}
