/*
 * Compares two thumbnail items by their subtitle text through the sort model's shared collator;
 * the model registers it for the Dimensions column.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;

import java.util.Comparator;

final class DimensionsComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        final ThumbnailItem item1 = (ThumbnailItem) o1;
        final ThumbnailItem item2 = (ThumbnailItem) o2;
        return SortedItemModel.collator.compare(item1
            
            .getSubtitle(), item2.getSubtitle());
    }    
}
