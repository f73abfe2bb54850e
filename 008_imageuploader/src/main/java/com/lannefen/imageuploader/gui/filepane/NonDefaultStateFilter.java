/*
 * Item filter that accepts every item whose state is anything other than ItemState.Default.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ThumbnailItem;

final class NonDefaultStateFilter implements ItemFilter {
    NonDefaultStateFilter(final FileLoadingModel model) {}

    public final boolean accepts(final ThumbnailItem item) {
        return item.getState() != ItemState.Default;
    }
}
