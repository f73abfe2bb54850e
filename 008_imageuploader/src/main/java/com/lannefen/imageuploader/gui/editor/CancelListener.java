/*
 * Cancel button handler that keeps all edits off the image. If the dialog was opened with
 * reportResult set, it tells the browser bridge the request ended with Cancel, then hides the
 * dialog.
 */
package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.util.DialogResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
	private ImageEditorDialog dialog;

	CancelListener(ImageEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		if (dialog.reportResult)
			dialog.context.panelHolder.getUploader().getBrowserBridge().imageEditorClose(dialog.requestId, DialogResult.Cancel);
		dialog.setVisible(false);
	}
}
