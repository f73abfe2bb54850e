package com.lannefen.imageuploader.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Turns the edited image by 90 degrees; the item keeps the angle only on Save.
 */
final class RotateListener implements ActionListener {
	private ImageEditorDialog dialog;

	RotateListener(ImageEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.rotateImage();
	}
}
