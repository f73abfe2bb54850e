/*
 * Exposes an ItemHolderList to Swing as a list model, reading the size and each element from the
 * list on every call. The notify methods forward change ranges as list data events only when the
 * range is in order.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.ItemHolderList;

import javax.swing.AbstractListModel;

public final class ThumbListModel extends AbstractListModel {
    protected ItemHolderList items;
    
    public ThumbListModel(ItemHolderList items) {
        this.items = items;
    }
    
    public final int getSize() {
        return items.getCount();
    }

    public final Object getElementAt(int index) {
        return items.getItem(index);
    }

    public final void notifyContentsChanged(int index0, int index1) {
        // A reversed range such as 5 to 3 is dropped instead of being fired.
        if (index0 <= index1)
            fireContentsChanged(this, index0, index1);
    }
    
    public final void notifyIntervalAdded(int index0, int index1) {
        if (index0 <= index1)
            fireIntervalAdded(this, index0, index1);
    }

    public final void notifyIntervalRemoved(int index0, int index1) {
        if (index0 <= index1)
            fireIntervalRemoved(this, index0, index1);
    }
}
