/*
 * Undoes a pending crop while keeping the rotation: the edit state returns to the full image, the
 * selection is hidden and the buttons are refreshed.
 */
package com.lannefen.imageuploader.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelCropListener implements ActionListener {
	private ImageEditorDialog dialog;

	CancelCropListener(ImageEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.viewPanel.getEditState().reset();
		dialog.viewPanel.getViewport().setSelectionVisible(false);
		dialog.updateButtonStates();
	}
}
