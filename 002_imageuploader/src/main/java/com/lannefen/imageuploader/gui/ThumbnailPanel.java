/*
 * A label that fills its area with the background colour and centres the thumbnail of its current
 * ImageEntry, keeping 3 pixels free on each side for the image. If the entry returns no image, it
 * paints the entry's thumbnail icon instead, centred the same way. With no entry set, only the
 * background is painted.
 */
package com.lannefen.imageuploader.gui;

import com.lannefen.imageuploader.ImageEntry;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;

public final class ThumbnailPanel extends JLabel {
	public final static long serialVersionUID = 1;

	private ImageEntry imageSource = null;
	
	public final void setEntry(ImageEntry value) {
		// Repaints only when a different entry is set; setting the same reference again does
		// nothing.
		if (this.imageSource != value) {
			this.imageSource = value;
			repaint();
		}
	}

	@Override
	public final void paint(Graphics g) {
		Dimension size = getSize();

		g.setColor(this.getBackground());
		g.fillRect(0, 0, size.width, size.height);

		if (imageSource == null)
			return;

		// Example: a 100 by 80 label asks for a 94 by 74 image. A 94-pixel-wide result is drawn at
		// x = (100 - 94) / 2 = 3.
		BufferedImage b = imageSource.getThumbnailImage(new Dimension(
				size.width - 6, size.height - 6)); // for image border

		if (b != null) {
			Point p = new Point((size.width - b.getWidth()) / 2,
					(size.height - b.getHeight()) / 2);
			g.drawImage(b, p.x, p.y, null);
		} else {
			Icon icon = imageSource.getThumbnail();
			if (icon != null) {
			Point p = new Point((this.getWidth() - icon.getIconWidth()) / 2,
					(this.getHeight() - icon.getIconHeight()) / 2);
			icon.paintIcon(this, g, p.x, p.y);
			}
		}
	}

}
