/*
 * Runnable that writes the description editor's text as the caption of a batch of items, then
 * gives focus back to the list view.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageFile;
import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.ItemState;

import java.util.List;

final class ItemUpdateTask implements Runnable {

    private ViewDelegate delegate;
    private List items;

    ItemUpdateTask(ViewDelegate delegate, List items) {
        this.delegate = delegate;
        this.items = items;
    }

    public final void run() {
        // Runs before the cancel check, so the info panel is reset even when the edit is
        // discarded.
        delegate.setActiveInfoPanel(-1);

        if (delegate.context.uiHolder.getDescriptionEditor().isCancelled())
        {
            return;
        }

        String caption = delegate.context.uiHolder.getDescriptionEditor().getDescription();

        for (java.util.Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            ImageItem item = (ImageItem) iterator.next();
            ImageFile imf = item.getImageFile();
            // Items without an image file, or still uploading, keep their old caption.
            if ((imf != null) && (imf.getState() != ItemState.Uploading)) {
                imf.setCaption(caption);
            }
        }
        delegate.listView.getView().requestFocusInWindow();

    }
}
