/*
 * Forwards every mouse click to the thumbnail's fireClickListener, whatever the button or click
 * count.
 */
package com.lannefen.imageuploader;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ThumbnailClickListener extends MouseAdapter {
    private Thumbnail thumbnail;

    ThumbnailClickListener(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        this.thumbnail.fireClickListener();
    }
}
