/*
 * Builds an icon-only toggle button that shows one of two image sets depending on a collapsed
 * flag, picking tree-pane or status-pane images when it is constructed. The normal, hovered and
 * pressed images are each held in a Pair whose first slot holds the Expand image and whose second
 * holds the Collapse image. updateIcons chooses the slot from the flag, and setCollapsed changes
 * the flag and re-applies the icons so they always follow it.
 */
package com.lannefen.imageuploader.gui.buttons;

import com.lannefen.imageuploader.ImageUploader;
import com.lannefen.imageuploader.util.Pair;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public final class ExpandButton extends JButton {
    /**
     * Starts false, so the constructor's final updateIcons call shows the second (Collapse)
     * images.
     */
    private boolean collapsed = false;
    private Pair normalIcons;
    private Pair hoveredIcons;
    private Pair pressedIcons;

    public ExpandButton(boolean treePaneIcon) {
        if (treePaneIcon) {
            normalIcons = new Pair(loadIcon("TreeExpand.png"), loadIcon("TreeCollapse.png"));
            hoveredIcons = new Pair(loadIcon("TreeExpandHovered.png"), loadIcon("TreeCollapseHovered.png"));
            pressedIcons = new Pair(loadIcon("TreeExpandPressed.png"), loadIcon("TreeCollapsePressed.png"));
        } else {
            normalIcons = new Pair(loadIcon("StatusPaneExpand.png"), loadIcon("StatusPaneCollapse.png"));
            hoveredIcons = new Pair(loadIcon("StatusPaneExpandHovered.png"), loadIcon("StatusPaneCollapseHovered.png"));
            pressedIcons = new Pair(loadIcon("StatusPaneExpandPressed.png"), loadIcon("StatusPaneCollapsePressed.png"));
        }
        setText("");
        setIconTextGap(0);
        setContentAreaFilled(false);
        setFocusPainted(true);
        setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
        addFocusListener(new ExpandButtonFocusHandler(this));
        updateIcons();
    }

    /**
     * Looks the name up under images/icons relative to the class loader's resource root; a missing
     * resource gives null instead of an exception, and that null goes into the Pair as the icon.
     */
    private static ImageIcon loadIcon(String iconName) {
        URL url = ImageUploader.class.getClassLoader().getResource("images/icons/" + iconName);
        return url != null ? new ImageIcon(url) : null;
    }

    public final boolean isCollapsed() {
        return collapsed;
    }

    public final void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        updateIcons();
    }

    /**
     * Package-private, so other code in this package can call it. When collapsed the Expand images
     * are shown, otherwise the Collapse images. invalidate marks the layout stale because the new
     * images may differ in size.
     */
    final void updateIcons() {
        if (collapsed) {
            setIcon((Icon) normalIcons.first);
            setRolloverIcon((Icon) hoveredIcons.first);
            setPressedIcon((Icon) pressedIcons.first);
        } else {
            setIcon((Icon) normalIcons.second);
            setRolloverIcon((Icon) hoveredIcons.second);
            setPressedIcon((Icon) pressedIcons.second);
        }
        invalidate();
    }
}
