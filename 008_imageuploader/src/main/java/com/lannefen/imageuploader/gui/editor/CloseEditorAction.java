/*
 * Escape-key action bound in the dialog's root pane. Like the Cancel button, it reports Cancel for
 * requestId when reportResult is set and hides the dialog without touching the image.
 */
package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.util.DialogResult;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseEditorAction extends AbstractAction {
	private ImageEditorDialog dialog;

	CloseEditorAction(ImageEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (dialog.reportResult)
			dialog.context.panelHolder.getUploader().getBrowserBridge().imageEditorClose(dialog.requestId, DialogResult.Cancel);
		dialog.setVisible(false);
	}
}
