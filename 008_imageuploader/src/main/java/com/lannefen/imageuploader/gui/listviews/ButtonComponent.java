/*
 * Contract for hover buttons drawn over list cells: the view first updates each button's
 * visibility for an item, then its hover from the mouse point. Each button exposes its Swing
 * component, its button type and its hover flag.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.gui.ButtonType;

import java.awt.Point;

import javax.swing.JComponent;

public abstract interface ButtonComponent {
    public abstract void updateVisibility(ListViewComponent view, ThumbnailItem item, boolean selected, boolean mouseOver);

    public abstract void updateHover(ListViewComponent view, JComponent component, ThumbnailItem item, boolean selected, boolean mouseOver, Point point);

    public abstract ButtonType getState();

    public abstract JComponent getComponent();

    public abstract boolean isHovered();
}
