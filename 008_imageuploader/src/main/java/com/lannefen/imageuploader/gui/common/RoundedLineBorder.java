/*
 * Works like LineBorder but fills and outlines a rounded rectangle with a configurable arc size.
 * When the arc is 0, it falls back to the plain line border.
 */
package com.lannefen.imageuploader.gui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.LineBorder;

public final class RoundedLineBorder extends LineBorder {
    private Color fillColor;
    private int arcSize = 8;

    @Override
    public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (arcSize == 0) {
            super.paintBorder(c, g, x, y, width, height);
            return;
        }
        Color originalColor = g.getColor();
        g.setColor(fillColor);
        // Subtracting the 1-pixel thickness keeps the right and bottom edges of the shape inside
        // the given area.
        g.fillRoundRect(x, y, width - this.thickness, height - this.thickness, arcSize, arcSize);
        // Anti-aliasing is set on a copy of the Graphics, so the caller's hints stay unchanged.
        // The fill just above is drawn without anti-aliasing, and the caller's colour is restored
        // afterwards.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(this.lineColor);
        g2d.drawRoundRect(x, y, width - this.thickness, height - this.thickness, arcSize, arcSize);
        g2d.dispose();
        g.setColor(originalColor);
    }

    public final Color getFillColor() {
        return fillColor;
    }

    public RoundedLineBorder(Color lineBorderColor, Color fillColor, int arcSize) {
        super(lineBorderColor, 1);
        this.fillColor = fillColor;
        this.arcSize = arcSize;
    }
}
