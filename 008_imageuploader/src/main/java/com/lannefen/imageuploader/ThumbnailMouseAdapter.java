/*
 * Forwards every mouse click on a thumbnail to its notifyClick, ignoring the click's position,
 * button and count.
 */
package com.lannefen.imageuploader;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ThumbnailMouseAdapter extends MouseAdapter {
    private Thumbnail thumbnail;

    ThumbnailMouseAdapter(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        this.thumbnail.notifyClick();
    }
}
