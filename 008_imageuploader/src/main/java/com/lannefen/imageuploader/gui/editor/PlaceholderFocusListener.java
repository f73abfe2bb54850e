/*
 * Hides the text area's placeholder when it gains focus, and shows it again on losing focus only
 * if the area is then empty.
 */
package com.lannefen.imageuploader.gui.editor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PlaceholderFocusListener implements FocusListener {

	private PlaceholderTextArea owner;

	PlaceholderFocusListener(PlaceholderTextArea textField) {
		owner = textField;
	}

	public final void focusGained(FocusEvent e) {
		owner.showPlaceholder(false);
	}

	public final void focusLost(FocusEvent e) {
		// Null text counts as empty as well.
		owner.showPlaceholder(owner.getText() == null
				|| owner.getText().length() == 0);
	}
}
