/*
 * Predicate that decides whether a thumbnail item passes a filter.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ThumbnailItem;

interface ItemFilter {
    public abstract boolean accepts(ThumbnailItem item);
}
