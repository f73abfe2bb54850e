package com.lannefen.imageuploader.gui.editor.geometry;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Rectangle in image pixels with the operations of the crop editor: scaling to a preview,
 * clamping into the image and turning by quarter turns inside its container. Angles turn
 * clockwise, as ImageUtils.rotateImage does.
 */
public final class ImageRect extends Rectangle {

	public ImageRect() {
	}

	public ImageRect(int width, int height) {
		super(width, height);
	}

	public ImageRect(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public ImageRect(Rectangle r) {
		super(r);
	}

	public ImageRect(Dimension d) {
		super(d);
	}

	/**
	 * Moves the edges of r inside bounds, so the result never reaches past them. Example: x=-10,
	 * width=50 in a 100 wide image gives x=0, width=40.
	 */
	public static ImageRect clamp(Rectangle r, Rectangle bounds) {
		ImageRect result = new ImageRect(r);
		result.clipTo(bounds);
		return result;
	}

	public static ImageRect expand(Rectangle r, int amount) {
		ImageRect result = new ImageRect(r);
		result.grow(amount, amount);
		return result;
	}

	/**
	 * The origin is rounded down and the far edges up, so the scaled rectangle covers every pixel
	 * the original touches.
	 */
	public static ImageRect scaled(Rectangle r, double scale) {
		int left = (int) Math.floor(r.x * scale), top = (int) Math.floor(r.y * scale);
		int right = (int) Math.ceil((r.x + r.width) * scale), bottom = (int) Math.ceil((r.y + r.height) * scale);
		return new ImageRect(left, top, right - left, bottom - top);
	}

	/**
	 * A copy of r turned by angle inside a container of the given size; without a container only
	 * the size of the result is meaningful.
	 */
	public static ImageRect rotated(Rectangle r, int angle, Dimension container) {
		ImageRect result = new ImageRect(r);
		result.rotateWithin(angle, container != null ? container : new Dimension(r.x + r.width, r.y + r.height));
		return result;
	}

	/**
	 * Turns this rectangle by a multiple of 90 degrees inside a container of the given size, which
	 * is the size before turning. Example: 10,20,30,40 in 100x200 turned by 90 gives 140,10,40,30.
	 */
	public final void rotateWithin(int angle, Dimension container) {
		int oldX = x, oldY = y;
		switch (((angle % 360) + 360) % 360) {
			case 90:
				x = container.height - (oldY + height);
				y = oldX;
				setSize(height, width);
				break;
			case 180:
				x = container.width - (oldX + width);
				y = container.height - (oldY + height);
				break;
			case 270:
				x = oldY;
				y = container.width - (oldX + width);
				setSize(height, width);
				break;
		}
	}

	/**
	 * Cuts this rectangle to bounds; a rectangle outside them keeps no width or height.
	 */
	public final void clipTo(Rectangle bounds) {
		int left = Math.max(bounds.x, Math.min(x, bounds.x + bounds.width));
		int top = Math.max(bounds.y, Math.min(y, bounds.y + bounds.height));
		int right = Math.max(left, Math.min(x + width, bounds.x + bounds.width));
		int bottom = Math.max(top, Math.min(y + height, bounds.y + bounds.height));
		setBounds(left, top, right - left, bottom - top);
	}

	/**
	 * Keeps the size where it fits and moves the rectangle inside bounds; a larger side is cut to
	 * the bounds.
	 */
	public final void fitInto(Rectangle bounds) {
		width = Math.min(width, bounds.width);
		height = Math.min(height, bounds.height);
		x = Math.max(bounds.x, Math.min(x, bounds.x + bounds.width - width));
		y = Math.max(bounds.y, Math.min(y, bounds.y + bounds.height - height));
	}

	/**
	 * Widens the rectangle to the grid of step pixels, at least one step on each side.
	 */
	public final void align(int step) {
		int right = x + width, bottom = y + height;
		x = Math.floorDiv(x, step) * step;
		y = Math.floorDiv(y, step) * step;
		width = Math.max(step, -Math.floorDiv(-right, step) * step - x);
		height = Math.max(step, -Math.floorDiv(-bottom, step) * step - y);
	}
}
