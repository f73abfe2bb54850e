/*
 * Paints a preview of one item centred in a fixed square, over a background fill and an optional
 * one-pixel border. It draws a loaded image if one is available, otherwise the item's own icon,
 * otherwise the icon of the item's type. Changing the settings or the item triggers an immediate
 * repaint through refresh.
 */
package com.lannefen.imageuploader.windows.uploadprogressdialog;

import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.IntRect;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JLabel;

public final class ImagePreviewLabel extends JLabel {
	public static final long serialVersionUID = 1L;
	private int imageMode;
	private ItemHolder item = null;
	protected Dimension size = new Dimension(100, 100);
	private boolean showBorder = true;
	protected PropertyManager settings = null;
	private Color borderColor = Color.BLACK;
	protected int status = 0;

	public final void setSettings(PropertyManager newSettings) {
		settings = newSettings;
		// The extra 2 pixels leave room for the border on each side, so a preview size of 100
		// gives a 102 by 102 label.
		size.setSize(settings.getPreviewSize() + 2, settings.getPreviewSize() + 2);
		setSize(size.width, size.height);
		refresh();
	}

	public final void setShowBorder(boolean show) {
		showBorder = show;
	}

	public final void setImageMode(int mode) {
		imageMode = mode;
	}

	public ImagePreviewLabel() {
		setSize(size.width, size.height);
	}

	public ImagePreviewLabel(boolean applySize) {
		if (applySize) {
			setSize(size.width, size.height);
		}
	}

	@Override
	public final void setSize(int width, int height) {
		if ((width > 0) && (height > 0)) {
			size = new Dimension(width, height);
			super.setSize(width, height);
		}
	}

	public final void setItem(ItemHolder newItem) {
		// Items are compared by identity, so setting the same item again does not repaint.
		if (item != newItem) {
			item = newItem;
			refresh();
		}
	}

	/**
	 * Paints synchronously on the component's own graphics and does nothing when none are
	 * available. The copy is disposed even if painting throws.
	 */
	public final void refresh() {
		invalidate();
		Graphics graphics = getGraphics();
		if (graphics != null) {
			try {
				paint(graphics);
			} finally {
				graphics.dispose();
			}
		}
	}

	@Override
	public final Dimension getPreferredSize() {
		return size;
	}

	public final void setStatus(int newStatus) {
		status = newStatus;
	}

	@Override
	public final void paint(Graphics graphics) {
		IntRect bounds = new IntRect(0, 0, size.width, size.height);
		graphics.setColor(getBackground());
		graphics.fillRect(0, 0, size.width, size.height);
		if (showBorder) {
			graphics.setColor(borderColor);
			graphics.drawRect(0, 0, size.width - 1, size.height - 1);
		}
		if (item == null) {
			return;
		}
		Image image = null;
		Icon icon = null;
		// For status 1, 2 or 3 no image is loaded. Otherwise image mode 0 uses the thumbnail, and
		// mode 1 asks for an image 6 pixels smaller than the label, so a 102-pixel label requests
		// 96 by 96.
		if ((status == 3) || (status == 1) || (status == 2)) {
			icon = item.getIcon();
		} else if (imageMode == 0) {
			image = item.loadThumbnail();
		} else if (imageMode == 1) {
			image = item.getSizedImage(new Dimension(size.width - 6, size.height - 6));
		}
		icon = null;
		if (image != null) {
			// Centring offset is half the leftover space: a 96-pixel image in 102 pixels is drawn
			// at 3,3.
			Point imagePos = new Point(bounds.getLeft() + (bounds.width - image.getWidth(null)) / 2,
					bounds.getTop() + (bounds.height - image.getHeight(null)) / 2);
			graphics.drawImage(image, imagePos.x, imagePos.y, null);
		} else if ((icon = item.getIcon()) != null) {
			Point iconPos = new Point(bounds.getLeft() + (bounds.width - icon.getIconWidth()) / 2,
					bounds.getTop() + (bounds.height - icon.getIconHeight()) / 2);
			icon.paintIcon(this, graphics, iconPos.x, iconPos.y);
		} else if (item.getProperties().getType().icon != null) {
			try {
				Icon fallbackIcon = item.getProperties().getType().icon;
				Point fallbackPos = new Point(bounds.getLeft() + (bounds.width - fallbackIcon.getIconWidth()) / 2,
						bounds.getTop() + (bounds.height - fallbackIcon.getIconHeight()) / 2);
				fallbackIcon.paintIcon(this, graphics, fallbackPos.x, fallbackPos.y);
			} catch (Exception exception) {
				Exception error = exception;
				ErrorReporter.report(exception);
			}
		}
	}
}
