/*
 * Draws a filled, outlined rounded rectangle as a Swing border, with equal insets on all sides.
 * getShape is the method subclasses override to change the outline. paintBorder fills and strokes
 * whatever shape getShape returns, so one override changes both the fill and the line.
 */
package com.lannefen.imageuploader.gui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

public class RoundBorder implements Border {
    protected final int inset;
    protected final Color lineColor;
    protected final Color fillColor;

    /**
     * Corner arcs are always 7 pixels, whatever the inset is.
     */
    public Shape getShape(Rectangle rectangle) {
        return new RoundRectangle2D.Float(rectangle.x, rectangle.y, rectangle.width, rectangle.height, 7.0F, 7.0F);
    }

    /**
     * Fills first and draws the outline second, so the line sits on top of the fill; the Graphics
     * must be a Graphics2D for the cast to work.
     */
    public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
        Shape shape = getShape(new Rectangle(x, y, width, height));
        Graphics2D graphics2d = (Graphics2D) graphics;
        graphics2d.setColor(fillColor);
        graphics2d.fill(shape);
        graphics2d.setColor(lineColor);
        graphics2d.draw(shape);
    }

    /**
     * Returns a new Insets on each call, which lets subclasses add to the fields without affecting
     * other callers.
     */
    public Insets getBorderInsets(Component component) {
        return new Insets(inset, inset, inset, inset);
    }

    public boolean isBorderOpaque() {
        return true;
    }

    public RoundBorder(int inset, Color lineColor, Color fillColor) {
        this.inset = inset;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
    }
}
