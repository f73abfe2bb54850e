/*
 * Paints the component's clip area in one color from the shared settings, chosen by a fixed index,
 * and shows a centered caption label on top. The label is built once in the constructor. Each
 * paint pass fills the background first, then moves the label into place, and then lets the
 * superclass draw the label over the fill.
 */
package com.lannefen.imageuploader.windows;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorLogger;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class ColorLabelComponent extends JComponent {
   private PropertyManager settings = null;
   private int colorIndex = -1;
   private JLabel label = new JLabel();

   public ColorLabelComponent(PropertyManager settings, int colorIndex) {
      this.settings = settings;
      this.colorIndex = colorIndex;
      this.initLabel();
   }

   @Override
   public final void paint(Graphics graphics) {
      this.paintBackground(graphics);
      Rectangle bounds;
      if ((bounds = this.getBounds()) != null) {
         // The label spans the full component width, starts 30 pixels from the top, and is as tall
         // as its preferred height.
         bounds.setLocation(0, 30);
         bounds.height = this.label.getPreferredSize().height;
         this.label.setBounds(bounds);
      }

      super.paint(graphics);
   }

   protected final void paintBackground(Graphics graphics) {
      if (this.settings == null) {
         return;
      }

      graphics.setColor(this.settings.getColor(this.colorIndex));
      graphics.fillRect(graphics.getClipBounds().x, graphics.getClipBounds().y, graphics.getClipBounds().width, graphics.getClipBounds().height);
   }

   private void initLabel() {
      this.label.setFont(this.settings.getLabelFont());
      this.label.setHorizontalAlignment(0);
      this.label.setText(ErrorLogger.formatText(this.settings.getColorLabelText(), true));
      this.label.setForeground(Color.BLACK);
      this.add(this.label);
   }
}
