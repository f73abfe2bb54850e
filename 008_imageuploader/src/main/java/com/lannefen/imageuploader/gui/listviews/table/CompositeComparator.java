/*
 * Orders thumbnail items by the owner's list of sort keys, taken in list order, so the first key
 * is primary and later keys only break ties. Each key picks a per-column comparator from the
 * owner's shared static map and adds its own direction.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;

import java.util.Comparator;

public final class CompositeComparator implements Comparator {
    private SortedItemModel owner;

    
    public CompositeComparator(SortedItemModel owner) {
        this.owner = owner;
    }

    public final int compareItems(ThumbnailItem item1, ThumbnailItem item2) {
        int cmp;
        for (Object sortKey1 : owner.sortKeys) {
            SortKey sortKey = (SortKey) sortKey1;
            if (item1 == null && item2 == null) return 0;
            else if (item1 == null) cmp = -1;
            else if (item2 == null) cmp = 1;
            else {
                // items with a marker always end up after the others
                final boolean marked1 = item1.getParentControl() != null;
                final boolean marked2 = item2.getParentControl() != null;
                // The sign is pre-flipped by direction so that the negation for a descending key
                // below cancels it. Ascending gives 1 and descending gives -(-1) = 1, so a marked
                // item stays after an unmarked one in both directions.
                if (marked1 && !marked2) cmp = sortKey.ascending ? 1 : -1;
                else if (!marked1 && marked2) cmp = sortKey.ascending ? -1 : 1;
                else {
                    cmp = ((Comparator) SortedItemModel.comparators.get(sortKey.column)).compare(item1, item2);
                }

            }
            // The first key with a non-zero result decides. A null item gets -1, so it sorts first
            // when ascending and last when descending. With no keys, or ties on every key, the
            // result is 0.
            if (cmp != 0) return sortKey.ascending ? cmp : -cmp;
        }
        return 0;
    }
    
    public final int compare(Object o1, Object o2) {
        return compareItems((ThumbnailItem) o1, (ThumbnailItem) o2);
    }
}
