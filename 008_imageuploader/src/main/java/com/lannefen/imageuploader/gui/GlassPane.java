package com.lannefen.imageuploader.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Translucent overlay that writes a title, such as "DEVELOPER MODE", across the applet. It has
 * no mouse listeners, so clicks pass through to the window below.
 */
public final class GlassPane extends JComponent {
    private static final long serialVersionUID = 1L;
    private final String title;

    public GlassPane(String title) {
        this.title = title;
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
        g2.setColor(Color.RED);
        // The title is sized to about four fifths of the width and centred.
        g2.setFont(getFont().deriveFont(Font.BOLD, 10f));
        int textWidth = Math.max(1, g2.getFontMetrics().stringWidth(title));
        g2.setFont(g2.getFont().deriveFont(Font.BOLD, Math.max(10f, 8f * getWidth() / textWidth)));
        FontMetrics metrics = g2.getFontMetrics();
        g2.drawString(title, (getWidth() - metrics.stringWidth(title)) / 2, (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
        g2.dispose();
    }
}
