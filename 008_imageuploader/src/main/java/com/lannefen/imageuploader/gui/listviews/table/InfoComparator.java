package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;

import java.util.Comparator;

final class InfoComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        return rank((ThumbnailItem) o1) - rank((ThumbnailItem) o2);
    }

    /**
     * Orders by the marks the Info column shows: none, cropped, described, then both.
     */
    private static int rank(ThumbnailItem item) {
        ImageEntry entry = item.getParentControl();
        if (entry == null)
            return 0;
        return (entry.hasCustomCrop() ? 1 : 0) + (entry.hasTitle() ? 2 : 0);
    }
}
