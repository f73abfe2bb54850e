/*
 * Wraps one model row index so Arrays.sort can order rows. compareTo fetches both items from the
 * owner's inner model and delegates to the owner's composite comparator. commitSort rewrites index
 * while reordering.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;

final class SortedRow implements Comparable {
    int index;
    private SortedItemModel owner;
    
    public SortedRow(SortedItemModel owner, int index) {
        this.owner = owner;
        this.index = index;
    }
    
    public final int compareTo(Object o) {
        final SortedRow other = (SortedRow) o;
        return owner.comparator.compareItems(
            (ThumbnailItem) owner.innerModel.getValueAt(index, 0), 
            (ThumbnailItem) owner.innerModel.getValueAt(other.index, 0));
    }
}
