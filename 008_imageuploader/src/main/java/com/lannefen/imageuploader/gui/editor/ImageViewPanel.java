/*
 * Paints the preview of an ImageEditState centred in the panel, fitted into the panel size minus
 * 54 pixels, and hosts the ViewportController that handles the crop selection over it. Painting
 * drives loading: when the state is None, paintComponent calls refreshPreview and the state starts
 * a render. When the state fires a change, RepaintListener repaints the panel. While a render is
 * Requested, an indeterminate progress bar is shown. A finished load without a bitmap shows a
 * filled box with a failure message.
 */
package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.common.ShadowBorder;
import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;
import com.lannefen.imageuploader.gui.editor.viewport.ViewportController;
import com.lannefen.imageuploader.gui.editor.viewport.ViewportListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ImageViewPanel extends JPanel implements ViewportListener {
	private final UploaderConfig context;
	private final ViewportController viewport;
	private ImageEditState editState;

	/**
	 * One instance is kept so that the same listener can be removed from the old state in
	 * setEditState.
	 */
	private ActionListener repaintListener = new RepaintListener(this);
	private JProgressBar progressBar;

	public ImageViewPanel(UploaderConfig context) {
		this.context = context;
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		// With no layout manager, the progress bar's bounds are set by hand in paintComponent.
		setLayout(null);
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		add(progressBar);
		viewport = new ViewportController(this);
		initViewport();
	}

	public final void setEditState(ImageEditState state) {
		if (editState != null) {
			editState.removeChangeListener(repaintListener);
			editState.clear();
		}
		editState = state;
		if (editState != null)
			editState.addChangeListener(repaintListener);
		Dimension bounds = getDisplaySize();
		// The product is negative when the bounds and the ratio point in opposite orientations.
		// For example, bounds of 300x400 with a ratio of 1.5 give -100 * 0.5 = -50, so the ratio
		// is inverted.
		if (viewport.hasAspectRatio() && ((double) (bounds.width - bounds.height)) * (((double) viewport.getAspectRatio()) - 1) < 0)
			viewport.invertAspectRatio();
		// The viewport works in displayed image coordinates with origin (0,0), not in panel
		// pixels.
		viewport.setImageBounds(new Rectangle(bounds));
		repaint();
	}

	public final ImageEditState getEditState() {
		return editState;
	}

	public final void refreshPreview() {
		if (editState != null)
			editState.requestPreview(getViewportSize());
		viewport.update();
	}

	public final ViewportController getViewport() {
		return viewport;
	}

	private Dimension getViewportSize() {
		// Leaves 54 pixels in each direction around the image, which is at least 27 per side once
		// it is centred.
		return new Dimension(getWidth() - 54, getHeight() - 54);
	}

	protected final void initViewport() {
		setBackground(context.backgroundColor.getValue());
		viewport.updateColors();
	}

	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (editState == null)
			return;
		if (editState.getLoadState() == LoadState.None)
			refreshPreview();
		ImageRect rect = getImageBounds();
		if (editState.getPreview() != null) {
			// The shadow is drawn one pixel outside the image rectangle.
			ImageRect shadowRect = ImageRect.expand(rect, 1);
			ShadowBorder.paintShadow((Graphics2D) g, shadowRect, new Color(0xf0f0f0));
			g.drawImage(editState.getPreview(), rect.x, rect.y, rect.width, rect.height, null);
		} else {
			g.setColor(context.panelColor.getValue());
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(context.panelBorderColor.getValue());
			g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
			// Obtainted with a null preview means the decode returned nothing.
			if (editState.getLoadState() == LoadState.Obtainted) {
				g.setColor(context.textColor.getValue());
				g.drawString("Cannot load image", rect.x + 10, rect.y + rect.height / 2);
			}
		}

		if (editState.getLoadState() == LoadState.Requested) {
			Dimension size = progressBar.getPreferredSize();
			// The bar is one third of the panel width, centred horizontally, with its top edge at
			// mid-height.
			size.width = getWidth() / 3;
			int x = (getWidth() - size.width) / 2, y = getHeight() / 2;
			progressBar.setBounds(x, y, size.width, size.height);
			progressBar.setVisible(true);
		} else
			progressBar.setVisible(false);
	}

	public final Dimension getDisplaySize() {
		// With no edit state the size is 0x0, which setEditState(null) passes to the viewport as
		// empty bounds.
		if (editState != null)
			return editState.getCurrentSize();
		else
			return new Dimension();
	}

	public final ImageRect getImageBounds() {
		// The fitted size is centred: in an 854x654 panel, a fitted size of 800x600 gives an
		// origin of (27,27).
		if (editState != null) {
			Dimension size = editState.fitSize(getViewportSize());
			int x = (getWidth() - size.width) / 2;
			int y = (getHeight() - size.height) / 2;
			return new ImageRect(x, y, size.width, size.height);
		}
		return new ImageRect();
	}

	public final UploaderConfig getContext() {
		return context;
	}
}
