/*
 * Added to the viewport in the dialog's constructor; every viewport action event re-runs
 * updateButtonStates so the crop buttons follow the selection.
 */
package com.lannefen.imageuploader.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateButtonsListener implements ActionListener {
	private ImageEditorDialog dialog;

	UpdateButtonsListener(ImageEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.updateButtonStates();
	}
}
