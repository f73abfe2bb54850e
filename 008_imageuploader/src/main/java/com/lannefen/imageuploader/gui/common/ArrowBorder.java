/*
 * Extends RoundBorder with a triangular pointer on the top or bottom edge at a chosen x, like a
 * speech balloon. The rounded body is shrunk by 9 pixels at top and bottom to make room for the
 * 9-pixel-tall arrow, and the insets grow by the same 9 pixels so content clears it.
 */
package com.lannefen.imageuploader.gui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

public final class ArrowBorder extends RoundBorder {
    private boolean arrowUp;
    private int arrowX;

    public final void setArrow(boolean up, int x) {
        arrowUp = up;
        arrowX = x;
    }

    // Rounded body with a small triangular arrow on the top or bottom edge
    @Override
    public final Shape getShape(Rectangle rectangle) {
        // Example: for a rectangle (0, 0, 200, 100), the body spans y 9 to 91 and is 199 wide.
        Area baseArea = new Area(super.getShape(new Rectangle(rectangle.x, rectangle.y + 9, rectangle.width - 1, rectangle.height - 18)));
        int direction = arrowUp ? -1 : 1;
        int[] xPoints = {arrowX - 5, arrowX, arrowX + 5};
        // For an up arrow the base is at y+9 and the tip at y; for a down arrow the base is at
        // y+height-9 and the tip at y+height. The arrow is 10 pixels wide, centred on arrowX.
        int yEdge = (arrowUp ? rectangle.y : rectangle.y + rectangle.height) - direction * 9;
        int[] yPoints = {yEdge, yEdge + direction * 9, yEdge};
        Polygon arrowPolygon = new Polygon(xPoints, yPoints, xPoints.length);
        Area resultArea = new Area(baseArea);
        resultArea.add(new Area(arrowPolygon));
        return resultArea;
    }

    @Override
    public final Insets getBorderInsets(Component component) {
        Insets insets = super.getBorderInsets(component);
        insets.top += 9;
        insets.bottom += 9;
        return insets;
    }

    /**
     * The base inset is fixed at 7, and the arrow starts out pointing up at x 100.
     */
    public ArrowBorder(int inset, Color outlineColor, Color fillColor) {
        super(7, outlineColor, fillColor);
        setArrow(true, 100);
    }
}
