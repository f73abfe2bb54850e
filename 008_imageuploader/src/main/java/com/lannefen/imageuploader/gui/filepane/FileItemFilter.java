/*
 * Item filter that accepts an item only when it is an ImageEntry instance and rejects any other
 * item kind.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;

final class FileItemFilter implements ItemFilter {
    FileItemFilter(final FileLoadingModel model) {}

    public final boolean accepts(final ThumbnailItem item) {
        return item instanceof ImageEntry;
    }
}
