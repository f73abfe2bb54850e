/*
 * Save button handler. It applies any pending selection, copies the description, crop and rotation
 * from the edit state onto the image, and notifies the browser bridge when the rotation changed.
 * If reportResult is set, it reports Ok for the request, then hides the dialog.
 */
package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.util.DialogResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener implements ActionListener {
	private ImageEditorDialog dialog;

	SaveListener(ImageEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// A selection not yet confirmed with Crop is applied here too, so it is part of the saved
		// crop.
		if (dialog.viewPanel.getViewport().hasSelection())
			dialog.viewPanel.getEditState().applyCrop(dialog.viewPanel.getViewport().getSelection());
		dialog.image.setTitle(dialog.textArea.getText());
		dialog.image.setCropRect(dialog.viewPanel.getEditState().copyCurrentRect(true));
		int oldRotation = dialog.image.getRotation();
		dialog.image.setRotation(dialog.viewPanel.getEditState().getRotation());
		// imageRotated is sent only when the saved angle differs from the one the image held
		// before.
		if (dialog.image.getRotation() != oldRotation)
			dialog.context.panelHolder.getUploader().getBrowserBridge().imageRotated();
		if (dialog.reportResult)
			dialog.context.panelHolder.getUploader().getBrowserBridge().imageEditorClose(dialog.requestId, DialogResult.Ok);
		dialog.setVisible(false);
	}
}
