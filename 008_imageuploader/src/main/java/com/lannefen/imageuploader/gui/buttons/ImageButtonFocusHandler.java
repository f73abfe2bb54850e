/*
 * Listens for focus events on one ImageButton and calls its updateIcon when the button gains or
 * loses focus, keeping no state of its own.
 */
package com.lannefen.imageuploader.gui.buttons;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Switches between the focused and unfocused icons.
 */
final class ImageButtonFocusHandler implements FocusListener {
    private final ImageButton button;

    ImageButtonFocusHandler(ImageButton button) {
        this.button = button;
    }

    public final void focusGained(FocusEvent event) {
        this.button.updateIcon();
    }

    public final void focusLost(FocusEvent event) {
        this.button.updateIcon();
    }
}
