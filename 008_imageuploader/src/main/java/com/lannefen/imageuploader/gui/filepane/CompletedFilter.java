/*
 * Item filter that accepts an item exactly when its canEdit() returns true.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ThumbnailItem;

final class CompletedFilter implements ItemFilter {
    CompletedFilter(final FileLoadingModel model) {}

    public final boolean accepts(final ThumbnailItem item) {
        return item.canEdit();
    }
}
