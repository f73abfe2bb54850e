/*
 * Paints a 9 by 5 sort arrow from one of two cached images shared by every instance. Both images
 * are built lazily on the first paint that needs them, colored by contrast with that component's
 * background, and are then kept for later components whatever their background.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

final class TriangleIcon implements Icon {
	private static BufferedImage upImage = null, downImage = null;
    private final boolean pointsUp;
    
    protected TriangleIcon(boolean pointsUp) { this.pointsUp = pointsUp; }
    
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        // The up image is built whenever either image is missing, since the down image is copied
        // from it.
        if (upImage == null || (!this.pointsUp && downImage == null)) {
            if (upImage == null) {
                upImage = new BufferedImage(9, 5, BufferedImage.TYPE_INT_ARGB);
                Graphics2D buffered = upImage.createGraphics();
                buffered.setColor(new Color(255, 255, 255, 0));
                buffered.fillRect(0, 0, 9, 5);
                Color color = c.getBackground();
                Color inverseColor = ExceptionLogger.getContrastColor(color);
                buffered.setColor(inverseColor);
                int[] xPoints = new int[] { 0, 4, 8 };
                int[] yPoints = new int[] { 4, 0, 4 };
                // Vertices (0,4), (4,0) and (8,4) make a triangle with its point at the top
                // center.
                buffered.fillPolygon(xPoints, yPoints, 3);
                buffered.dispose();
            }
            if (!this.pointsUp && downImage == null) {
                // the down arrow is the up arrow mirrored vertically
                downImage = new BufferedImage(9, 5, BufferedImage.TYPE_INT_ARGB);
                Graphics2D buffered = downImage.createGraphics();
                AffineTransform transform = AffineTransform.getScaleInstance(1, -1);
                // Scale then translate maps each pixel row y to 4 - y, so row 0 of the up image
                // lands on row 4.
                transform.translate(0, -5);
                buffered.drawImage(upImage, transform, null);
                buffered.dispose();
            }
        }
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g.drawImage(this.pointsUp ? upImage : downImage, x, y, 9, 5, null);
    }
    
    public final int getIconWidth() { return 9; }
    
    public final int getIconHeight() { return 5; }
}
