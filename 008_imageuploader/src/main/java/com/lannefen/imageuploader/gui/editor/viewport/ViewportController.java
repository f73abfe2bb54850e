package com.lannefen.imageuploader.gui.editor.viewport;

import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * Transparent layer over the view that lets the user drag a crop selection. The selection is kept
 * in image pixels of the view (rotated, cropped image); the view says where that image is drawn.
 * Dragging outside the selection draws a new one, dragging inside moves it. Listeners are notified
 * on every change of the selection.
 */
public final class ViewportController extends JComponent {
	private final ViewportListener view;
	private final Rectangle imageBounds = new Rectangle();
	private final ImageRect selection = new ImageRect();
	private boolean selectionVisible;
	private boolean zoomEnabled = true;
	// width / height of the selection, 0 for a free selection
	private double aspectRatio;
	private boolean invertible;
	private int minSize;
	private Color borderColor, shadeColor = new Color(0, 0, 0, 96);
	private ArrayList listeners = new ArrayList();

	private Point anchor;
	private boolean moving;

	public <T extends JComponent & ViewportListener> ViewportController(T host) {
		view = host;
		host.add(this);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				startDrag(e.getPoint());
			}

			public void mouseDragged(MouseEvent e) {
				drag(e.getPoint());
			}

			public void mouseReleased(MouseEvent e) {
				anchor = null;
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/**
	 * Size of the image in view pixels; a new image drops the selection.
	 */
	public final void setImageBounds(Rectangle bounds) {
		imageBounds.setBounds(bounds);
		selectionVisible = false;
		update();
	}

	/**
	 * Follows the view's current size and image, keeps the selection inside the image and
	 * repaints.
	 */
	public final void update() {
		setBounds(0, 0, getParent().getWidth(), getParent().getHeight());
		imageBounds.setSize(view.getDisplaySize());
		selection.fitInto(imageBounds);
		repaint();
	}

	public final void updateColors() {
		borderColor = view.getContext().selectionBorderColor.getValue();
		repaint();
	}

	public final void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
		setCursor(Cursor.getPredefinedCursor(enabled ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/**
	 * ratio is width / height of the selection, 0 for any shape; an invertible ratio follows the
	 * orientation of the image.
	 */
	public final void setZoomLevel(double ratio, boolean invertible) {
		aspectRatio = ratio;
		this.invertible = invertible;
	}

	/**
	 * The smallest selection side in image pixels.
	 */
	public final void setThumbnailQuality(int minSize) {
		this.minSize = minSize;
	}

	public final boolean hasAspectRatio() {
		return aspectRatio > 0;
	}

	public final double getAspectRatio() {
		return aspectRatio;
	}

	public final void invertAspectRatio() {
		if (hasAspectRatio() && invertible)
			aspectRatio = 1 / aspectRatio;
	}

	public final boolean hasSelection() {
		return selectionVisible && !selection.isEmpty();
	}

	public final ImageRect getSelection() {
		return new ImageRect(selection);
	}

	public final void setSelection(Rectangle r) {
		selection.setBounds(r);
		update();
		fireChanged();
	}

	public final void setSelectionVisible(boolean visible) {
		selectionVisible = visible;
		repaint();
		fireChanged();
	}

	public final void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	private void fireChanged() {
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selection");
		for (Iterator it = listeners.iterator(); it.hasNext();)
			((ActionListener) it.next()).actionPerformed(e);
	}

	/**
	 * Screen pixels per image pixel.
	 */
	private double scale() {
		ImageRect screen = view.getImageBounds();
		return imageBounds.width > 0 ? (double) screen.width / imageBounds.width : 1;
	}

	private Point toImage(Point p) {
		ImageRect screen = view.getImageBounds();
		double s = scale();
		return new Point((int) Math.round((p.x - screen.x) / s), (int) Math.round((p.y - screen.y) / s));
	}

	private void startDrag(Point p) {
		if (!zoomEnabled || imageBounds.isEmpty())
			return;
		anchor = toImage(p);
		moving = hasSelection() && selection.contains(anchor);
		if (moving)
			anchor.translate(-selection.x, -selection.y);
		else if (selectionVisible)
			setSelectionVisible(false);
	}

	private void drag(Point p) {
		if (anchor == null)
			return;
		Point to = toImage(p);
		if (moving) {
			selection.setLocation(to.x - anchor.x, to.y - anchor.y);
			selection.fitInto(imageBounds);
		} else {
			Point a = new Point(Math.max(0, Math.min(anchor.x, imageBounds.width)), Math.max(0, Math.min(anchor.y, imageBounds.height)));
			int dx = to.x - a.x, dy = to.y - a.y;
			// Each side is limited by the room in the drag direction, then the ratio shortens the
			// longer side, so the selection stays inside the image.
			int w = Math.min(Math.abs(dx), dx >= 0 ? imageBounds.width - a.x : a.x);
			int h = Math.min(Math.abs(dy), dy >= 0 ? imageBounds.height - a.y : a.y);
			if (hasAspectRatio()) {
				if (w > h * aspectRatio)
					w = (int) Math.round(h * aspectRatio);
				else
					h = (int) Math.round(w / aspectRatio);
			}
			if (w < minSize || h < minSize) {
				double grow = Math.max((double) minSize / Math.max(1, w), (double) minSize / Math.max(1, h));
				w = (int) Math.round(Math.max(1, w) * grow);
				h = (int) Math.round(Math.max(1, h) * grow);
			}
			selection.setBounds(dx >= 0 ? a.x : a.x - w, dy >= 0 ? a.y : a.y - h, w, h);
			selection.fitInto(imageBounds);
			selectionVisible = true;
		}
		repaint();
		fireChanged();
	}

	/**
	 * Shades the image outside the selection and outlines the selection.
	 */
	protected final void paintComponent(Graphics g) {
		if (!hasSelection())
			return;
		ImageRect screen = view.getImageBounds();
		double s = scale();
		Rectangle r = new Rectangle(screen.x + (int) Math.round(selection.x * s), screen.y + (int) Math.round(selection.y * s),
				(int) Math.round(selection.width * s), (int) Math.round(selection.height * s));
		g.setColor(shadeColor);
		g.fillRect(screen.x, screen.y, screen.width, r.y - screen.y);
		g.fillRect(screen.x, r.y + r.height, screen.width, screen.y + screen.height - r.y - r.height);
		g.fillRect(screen.x, r.y, r.x - screen.x, r.height);
		g.fillRect(r.x + r.width, r.y, screen.x + screen.width - r.x - r.width, r.height);
		g.setColor(borderColor);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}
}
