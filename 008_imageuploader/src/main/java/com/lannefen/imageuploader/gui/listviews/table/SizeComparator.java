/*
 * Compares two thumbnail items by file size in its natural compareTo order; the sort model
 * registers it for the Size column.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;

import java.util.Comparator;

final class SizeComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        final ThumbnailItem item1 = (ThumbnailItem) o1;
        final ThumbnailItem item2 = (ThumbnailItem) o2;
        return item1.getFileSize().compareTo(item2.getFileSize());
    }
}
