/*
 * Paints its background by stretching a one-pixel-wide vertical gradient image across the whole
 * panel, then draws a one-pixel line in lineColor along the bottom row. The image is built lazily,
 * at the panel height seen on the first paint, and reused after that.
 */
package com.lannefen.imageuploader.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel what paints gradient on background
 * 
 */
public class GradientPanel extends JPanel {

	protected static BufferedImage createGradientImage(int height,
			Color fromColor, Color toColor) {
		// One column is enough because the gradient changes only vertically; paintComponent scales
		// it to the panel width with nearest-neighbour interpolation. A height of 0 makes the
		// BufferedImage constructor throw IllegalArgumentException.
		BufferedImage gradientImage = new BufferedImage(1, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = gradientImage.createGraphics();
		g.setPaint(new GradientPaint(0, 0, fromColor, 0, height, toColor));
		g.fillRect(0, 0, 1, gradientImage.getHeight());
		g.dispose();
		return gradientImage;
	}

	protected final Color startColor;
	protected final Color endColor;
	private final Color lineColor;

	private java.awt.image.BufferedImage gradientImage;

	public GradientPanel(Color startColor, Color endColor, Color lineColor) {
		this.gradientImage = null;
		this.startColor = startColor;
		this.endColor = endColor;
		this.lineColor = lineColor;
	}

	@Override
	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED);
		((Graphics2D) g).setRenderingHint(
				RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.drawImage(getGradientImage(), 0, 0, getWidth(), getHeight(), null);
		g.setColor(lineColor);
		// Drawn after the image so that the line sits on top of it, on the last pixel row.
		g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
	}

	protected BufferedImage getGradientImage() {
		if (gradientImage == null) {
			gradientImage = createGradientImage(getHeight(), startColor,
					endColor);
		}
		return gradientImage;
	}

}
