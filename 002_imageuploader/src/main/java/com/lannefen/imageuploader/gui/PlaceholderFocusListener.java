/*
 * Hides the field's hint when focus arrives, and shows it again on focus loss only if the field
 * holds no text.
 */
package com.lannefen.imageuploader.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PlaceholderFocusListener implements FocusListener {

	private PlaceholderTextField owner;

	PlaceholderFocusListener(PlaceholderTextField textField) {
		owner = textField;
	}

	public final void focusGained(FocusEvent e) {
		owner.setHintVisible(false);
	}

	public final void focusLost(FocusEvent e) {
		owner.setHintVisible(owner.getText() == null
				|| owner.getText().length() == 0);
	}
}
