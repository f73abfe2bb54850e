/*
 * Draws a full-width title label, centred, 30 pixels below the top of the component, over a
 * background colour that the settings choose by colorIndex. The constructor stores the settings
 * and the index and then sets up the label once. Each paint fills the clip area and moves the
 * label to match the current width.
 */
package com.lannefen.imageuploader.windows;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class ColoredTitlePanel extends JComponent {
    private PropertyManager settings = null;
    private int colorIndex = -1;
    private JLabel titleLabel = new JLabel();
    
    public ColoredTitlePanel(PropertyManager settings, int colorIndex) {
        super();
        this.settings = settings;
        this.colorIndex = colorIndex;
        initLabel();
    }
    
    @Override
    public final void paint(Graphics g) {
        paintBackground(g);
        // Worked out on every paint, so the label follows any change in the component's size.
        Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
        if (bounds != null) {
            bounds.y += 30;
            bounds.height = titleLabel.getPreferredSize().height;
            titleLabel.setBounds(bounds);
        }
        // Draws the child label over the background filled above.
        super.paint(g);
    }
    
    protected final void paintBackground(Graphics g) {
        if (settings == null) return;
        g.setColor(settings.getBackgroundColor(colorIndex));
        // Fills only the area being repainted.
        g.fillRect(g.getClipBounds().x, g.getClipBounds().y, g.getClipBounds().width, g.getClipBounds().height);
    }
    
    private void initLabel() {
        titleLabel.setFont(this.settings.getTextFont());
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setText(ErrorReporter.formatLabelText(this.settings.getTitlePanelText(), true));
        titleLabel.setForeground(Color.BLACK);
        add(titleLabel);
    }
}
