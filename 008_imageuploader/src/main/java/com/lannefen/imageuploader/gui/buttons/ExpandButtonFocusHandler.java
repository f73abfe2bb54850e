package com.lannefen.imageuploader.gui.buttons;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Refreshes the expand button's icons when it gains or loses focus.
 */
final class ExpandButtonFocusHandler implements FocusListener {
    private final ExpandButton button;

    ExpandButtonFocusHandler(ExpandButton button) {
        this.button = button;
    }

    public final void focusGained(FocusEvent event) {
        this.button.updateIcons();
    }

    public final void focusLost(FocusEvent event) {
        this.button.updateIcons();
    }
}
