/*
 * Change listener that ImageViewPanel registers on its edit state. Any crop, rotation, reset or
 * finished preview only schedules a repaint.
 */
package com.lannefen.imageuploader.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepaintListener implements ActionListener {
	private ImageViewPanel panel;

	RepaintListener(ImageViewPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		panel.repaint();
	}
}
