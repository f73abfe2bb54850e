package com.lannefen.imageuploader.gui.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A new dialog size changes the room for the preview: the layout is brought up to date first, so
 * the preview is requested for the panel's new size.
 */
final class DialogResizeListener extends ComponentAdapter {
	private ImageEditorDialog dialog;

	DialogResizeListener(ImageEditorDialog dialog) {
		this.dialog = dialog;
	}

	public final void componentResized(ComponentEvent e) {
		dialog.validate();
		dialog.viewPanel.refreshPreview();
	}
}
