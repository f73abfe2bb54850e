/*
 * Wraps a RoundBorder and adds a soft drop shadow outside its shape. paintBorder shrinks the area
 * by 5 pixels on each side, lets the inner border paint there, and then paints the shadow around
 * the same shape in the freed margin. getBorderInsets adds that 5-pixel margin to the inner
 * border's insets so content stays clear of the shadow.
 */
package com.lannefen.imageuploader.gui.common;

import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

import javax.swing.border.Border;

public final class ShadowBorder implements Border {
    private RoundBorder innerBorder;
    private Color shadowColor;

    /**
     * Clips drawing to the ring between the shape and its bounds expanded by 6 through
     * ImageRect.expand. It then draws an optional solid stroke, followed by five black strokes of
     * width 5 down to 1 with alpha 5, 10, 15, 20 and 25. The narrower, darker strokes overlap the
     * wider ones, so the shadow gets darker toward the shape's edge.
     */
    public static void paintShadow(Graphics2D graphics, Shape shape, Color shadowColor) {
        int thickness = 5;
        Shape originalClip = graphics.getClip();
        try {
            // Only paint outside the shape itself
            Area area = new Area(ImageRect.expand(shape.getBounds(), 6));
            area.subtract(new Area(shape));
            graphics.setClip(area);
            if (shadowColor != null) {
                graphics.setColor(shadowColor);
                graphics.setStroke(new BasicStroke(thickness));
                graphics.draw(shape);
            }
            int opacity = 5;
            for (int i = 0; i < thickness; i++) {
                graphics.setColor(new Color(0, 0, 0, opacity));
                graphics.setStroke(new BasicStroke(thickness - i));
                graphics.draw(shape);
                opacity += 5;
            }
        } finally {
            // The clip is restored even if drawing throws.
            graphics.setClip(originalClip);
        }
    }

    public final void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
        Rectangle bounds = new Rectangle(x, y, width, height);
        // For a 100x60 area, the inner border paints at (5, 5) with size 90x50.
        bounds.grow(-5, -5);
        innerBorder.paintBorder(component, graphics, bounds.x, bounds.y, bounds.width, bounds.height);
        Shape shape = innerBorder.getShape(bounds);
        paintShadow((Graphics2D) graphics, shape, shadowColor);
    }

    /**
     * Reports not opaque because the shadow layers are partly transparent and do not cover the
     * whole margin.
     */
    public final boolean isBorderOpaque() {
        return false;
    }

    public final Insets getBorderInsets(Component component) {
        Insets insets = innerBorder.getBorderInsets(component);
        insets.left += 5;
        insets.right += 5;
        insets.top += 5;
        insets.bottom += 5;
        return insets;
    }

    public ShadowBorder(Color color, RoundBorder roundBorder) {
        innerBorder = roundBorder;
        // When color is null, paintShadow skips the solid stroke and draws only the alpha
        // layers.
        shadowColor = color;
    }
}
