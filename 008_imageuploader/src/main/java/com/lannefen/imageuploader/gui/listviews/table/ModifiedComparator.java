/*
 * Compares two thumbnail items by last-modified value in its natural compareTo order; the sort
 * model registers it for the Modified column.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;

import java.util.Comparator;

final class ModifiedComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        final ThumbnailItem item1 = (ThumbnailItem) o1;
        final ThumbnailItem item2 = (ThumbnailItem) o2;
        return item1.getLastModified().compareTo(item2.getLastModified());
    }
}
