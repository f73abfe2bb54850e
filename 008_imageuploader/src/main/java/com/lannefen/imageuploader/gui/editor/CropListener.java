package com.lannefen.imageuploader.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Crops the view to the current selection; the item keeps the crop only on Save.
 */
final class CropListener implements ActionListener {
	private ImageEditorDialog dialog;

	CropListener(ImageEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.cropToSelection();
	}
}
