/*
 * Paints a button as one image chosen from its ButtonType and its current interaction state, and
 * falls back to ordinary JButton painting when no image is found. updateIcon turns the enabled,
 * armed, focus and rollover state into a DrawMode, asks config.folderPaneController for the
 * matching icon, and revalidates the parent when the image size changes. The constructor registers
 * the button with config.dialogHelper and attaches change and focus listeners, plus a mouse
 * listener only when Platform.trackMouseHover is set.
 */
package com.lannefen.imageuploader.gui.buttons;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.gui.ContextMenuTarget;
import com.lannefen.imageuploader.util.DrawMode;
import com.lannefen.imageuploader.util.Platform;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ImageButton extends JButton implements ContextMenuTarget {
    protected final UploaderConfig config;
    protected ButtonType buttonType;
    private ImageIcon icon;
    private DrawMode drawMode;

    public ImageButton(UploaderConfig config, ButtonType buttonType, String text) {
        super(text);
        this.config = config;
        config.dialogHelper.register(this);
        this.buttonType = buttonType;
        drawMode = DrawMode.Normal;
        addChangeListener(new ImageButtonChangeHandler(this));
        addFocusListener(new ImageButtonFocusHandler(this));
        if (Platform.trackMouseHover) {
            addMouseListener(new ImageButtonMouseHandler(this));
        }
        updateIcon();
    }

    /**
     * Re-resolves the icon so the Disabled image appears or goes away together with the enabled
     * state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateIcon();
    }

    /**
     * Sizes the button exactly to the icon, unless there is no icon or a preferred size was set
     * explicitly; in those cases normal JButton sizing applies.
     */
    @Override
    public Dimension getPreferredSize() {
        return icon != null && !isPreferredSizeSet() ? new Dimension(icon.getIconWidth(), icon.getIconHeight()) : super.getPreferredSize();
    }

    /**
     * Retries the icon lookup if none is held yet. With an icon, it fills the background, centres
     * the image and draws the border itself instead of using look-and-feel painting. For a 40x30
     * button and a 32x16 icon, the image is drawn at (4, 7).
     */
    @Override
    public void paint(Graphics g) {
        if (icon == null) {
            updateIcon();
        }
        if (icon != null) {
            int width = getWidth();
            int height = getHeight();
            if (getBackground() != null) {
                g.setColor(getBackground());
                g.fillRect(0, 0, width, height);
            }
            icon.paintIcon(this, g, (width - icon.getIconWidth()) / 2, (height - icon.getIconHeight()) / 2);
            if (getBorder() != null) {
                getBorder().paintBorder(this, g, 0, 0, width, height);
            }
        } else {
            super.paint(g);
        }
    }

    public void refreshLabels(int flags) {
        // Bit 2 requests an icon refresh
        if ((flags & 2) != 0) {
            updateIcon();
        }
    }

    /**
     * Checks run in priority order: Disabled, then Pressed (armed), then the focused variants,
     * then Hovered, then Normal. A button that is focused and hovered but not armed therefore gets
     * HoveredFocused.
     */
    public void updateIcon() {
        if (!isEnabled()) {
            drawMode = DrawMode.Disabled;
        } else if (getModel().isArmed()) {
            drawMode = DrawMode.Pressed;
        } else if (isFocusOwner()) {
            if (getModel().isRollover()) {
                drawMode = DrawMode.HoveredFocused;
            } else {
                drawMode = DrawMode.NormalFocused;
            }
        } else if (getModel().isRollover()) {
            drawMode = DrawMode.Hovered;
        } else {
            drawMode = DrawMode.Normal;
        }
        ImageIcon newIcon = this.config.folderPaneController.getIcon(this.buttonType, drawMode);
        if (newIcon != icon) {
            // The parent is validated only when an icon appears, goes away, or changes its width
            // or height; swapping to an image of the same size only repaints.
            boolean needRevalidate = newIcon == null || icon == null;
            if (!needRevalidate) {
                needRevalidate = newIcon.getIconWidth() != icon.getIconWidth() || newIcon.getIconHeight() != icon.getIconHeight();
            }
            icon = newIcon;
            if (needRevalidate && getParent() != null) {
                getParent().validate();
            }
            repaint();
        }
        // With no icon, the button is hidden unless it has non-empty text.
        if (icon == null) {
            String buttonText = getText();
            setVisible(buttonText != null && buttonText.length() > 0);
        }
    }
}
