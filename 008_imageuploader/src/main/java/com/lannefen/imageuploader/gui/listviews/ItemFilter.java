package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * Button that never hovers. It is not stateful and its hover is forced off. Visibility comes only
 * from isShown(item, false), so only a subclass override can show it. It still sets its tooltip
 * under the mouse.
 */
abstract class ItemFilter extends ButtonItemFilter {
    protected ItemFilter(UploaderConfig settings, ButtonType buttonType) {
        super(settings, buttonType, false);
    }

    public final boolean isHovered() {
        return false;
    }

    protected final void setHovered(boolean hovered) {
        super.setHovered(false);
    }

    public final void updateVisibility(ListViewComponent view, ThumbnailItem item, boolean selected, boolean mouseOver) {
        setVisible(isShown(item, false));
    }

    public final void updateHover(ListViewComponent view, JComponent component, ThumbnailItem item, boolean selected, boolean mouseOver, Point point) {
        if ((isVisible()) && (mouseOver) && (point != null) && (contains(point))) {
            component.setToolTipText(getTooltip(item));
        }
        super.setHovered(false);
    }
}
