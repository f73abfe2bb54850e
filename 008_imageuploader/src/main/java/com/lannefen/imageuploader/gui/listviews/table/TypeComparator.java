/*
 * Compares two thumbnail items by path in its natural compareTo order; the sort model registers it
 * for the Type column.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;

import java.util.Comparator;

final class TypeComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        final ThumbnailItem item1 = (ThumbnailItem) o1;
        final ThumbnailItem item2 = (ThumbnailItem) o2;
        return item1.getPath().compareTo(item2.getPath());
    }
}
