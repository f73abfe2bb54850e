/*
 * A label that reports its own stored size as its preferred size, 300 by 20 by default, with the
 * stored height never below 10.
 */
package com.lannefen.imageuploader.windows.uploadprogressdialog;

import java.awt.Dimension;

import javax.swing.JLabel;

public final class MessageLabel extends JLabel {
	Dimension size = new Dimension(300, 20);

	public final void setLabelSize(Dimension labelSize) {
		size.setSize(labelSize.width, Math.max(labelSize.height, 10));
		setSize(labelSize.width, labelSize.height);
	}

	@Override
	public final Dimension getPreferredSize() {
		return size;
	}
}
