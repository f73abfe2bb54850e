package com.lannefen.imageuploader.gui.buttons;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Picks the icon again whenever the button model changes (armed, pressed, rollover).
 */
final class ImageButtonChangeHandler implements ChangeListener {
    private final ImageButton button;

    ImageButtonChangeHandler(ImageButton button) {
        this.button = button;
    }

    public final void stateChanged(ChangeEvent event) {
        this.button.updateIcon();
    }
}
