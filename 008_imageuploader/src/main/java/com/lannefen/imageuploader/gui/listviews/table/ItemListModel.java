/*
 * Adapts a FileList to Swing's list model, reading its size and items straight from the source and
 * forwarding lookups and moves to it. Events are fired only by insertItemsAt and refresh; moveItem
 * fires none itself.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.gui.filepane.FileList;
import com.lannefen.imageuploader.gui.filepane.UploadQueue;

import java.util.List;

import javax.swing.AbstractListModel;

public final class ItemListModel extends AbstractListModel implements FileListSource {
    private static final long serialVersionUID = 1L;

    private FileList source;    
    
    public ItemListModel(FileList source){
    	this.source=source;
    }

    public final int getSize() {
        return source.getCount();
    }

    private ThumbnailItem getItem(int index) {
        return source.getItem(index);
    }

    /**
     * The column index is ignored; every column yields the whole item.
     */
    public final Object getValueAt(int rowIndex, int columnIndex) {
        return getItem(rowIndex);
    }

    public final ThumbnailItem getFocusedItem() {
        return source.getWidestItem();
    }

    /**
     * Reinserts the given items, which may already be in the list, as one block after the nearest
     * row before index that is not among them. The source must be an UploadQueue. Example: list A
     * B C D, items [B], index 3. C is kept as the anchor, B is removed, and B is reinserted at
     * indexOf(C)+1 = 2, giving A C B D.
     */
    public final void insertItemsAt(int index, List items) {    
        final int size = items.size();
        if (size == 0)
            return;
        // find the nearest preceding item that is not itself being moved
        ThumbnailItem after = null;
        // Decrementing first starts the scan at the row just before the drop point. If every
        // earlier row is being moved, after stays null.
        for (--index; index >= 0;) {
            after = getItem(index);
            if (items.contains(after)) {
                after = null;
                --index;
            } else
                break;
        }
        
        ((UploadQueue)this.source).removeItems(items);
        

        // The anchor's index is taken only after the removal, because removing the moved items
        // shifts its position.
        final int i = indexOfItem(after) + 1;
        ((UploadQueue)this.source).addItemsAt(i, items);
        
        fireIntervalAdded(this, i, i + items.size() - 1);    
    }
    
    public final int indexOfItem(ThumbnailItem after) {
        return this.source.indexOfItem(after);
    }
    
    public final void refresh() {
        // Math.max keeps the range from ending at -1 when the list is empty.
        fireContentsChanged(this, 0, Math.max(0, source.getCount() - 1));
    }

	public final void moveItem(int index1, int index2) {
        this.source.swapItems(index1, index2);
	}
    
    public final Object getElementAt(int index) {
        return getItem(index);
    }
}
