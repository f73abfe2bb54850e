/*
 * Runnable that, when run, repaints only the stored bounds of the delegate's list.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.Rectangle;

final class RepaintTask implements Runnable {
    private ViewDelegate delegate;
    private Rectangle bounds;

    RepaintTask(ViewDelegate delegate, Rectangle bounds) {
        this.delegate = delegate;
        this.bounds = bounds;
    }

    public final void run() {
        delegate.list.repaint(bounds);
    }
}
