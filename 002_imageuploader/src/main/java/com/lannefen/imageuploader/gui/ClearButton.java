/*
 * An image button embedded in a PlaceholderTextField. It resets to the default arrow cursor on
 * every mouse event, so it does not show the cursor it would otherwise inherit from the text
 * field.
 */
package com.lannefen.imageuploader.gui;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.buttons.ImageButton;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

final class ClearButton extends ImageButton {

	private static final long serialVersionUID = 1L;

	ClearButton(PlaceholderTextField textField, UploaderConfig theme,
			ButtonType theButtonType, String text) {
		super(theme, theButtonType, text);
	}

	@Override
	protected final void processMouseEvent(MouseEvent e) {
		setCursor(Cursor.getDefaultCursor());

		super.processMouseEvent(e);
	}
}
