/*
 * Treats closing the window through its close control like Cancel: reports Cancel for requestId
 * when reportResult is set, then hides the dialog without saving.
 */
package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.util.DialogResult;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
	private ImageEditorDialog dialog;

	WindowCloseHandler(ImageEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void windowClosing(WindowEvent e) {
		if (dialog.reportResult)
			dialog.context.panelHolder.getUploader().getBrowserBridge().imageEditorClose(dialog.requestId, DialogResult.Cancel);
		dialog.setVisible(false);
	}
}
