package com.lannefen.imageuploader.gui.buttons;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tracks the mouse over the button in its model's rollover flag, which selects the hovered icon.
 */
final class ImageButtonMouseHandler extends MouseAdapter {
    private final ImageButton button;

    ImageButtonMouseHandler(ImageButton button) {
        this.button = button;
    }

    public final void mouseEntered(MouseEvent event) {
        this.button.getModel().setRollover(true);
    }

    public final void mouseExited(MouseEvent event) {
        this.button.getModel().setRollover(false);
    }
}
