package com.lannefen.imageuploader.gui.scroll;

import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A scroll pane that tells where its viewport lies in another component's coordinates.
 */
public interface ViewportBoundsProvider {
    Rectangle getViewportBounds(JComponent component);
}
