/*
 * Child plugin that shows a ShellComboBoxPanel inside the applet and, once the parent
 * ImageUploader is found, registers that panel as one of the parent's item filter listeners. init
 * builds the panel hidden, using the page's background colour and padding, then lets the base
 * class start polling for the parent. Attaching makes the panel visible. accept and
 * addVetoListener forward to the panel, so they need init to have built it and destroy not yet to
 * have cleared it.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.FileFilter2;
import com.lannefen.imageuploader.interfaces.ItemFilterListener;
import com.lannefen.imageuploader.propertymanagement.AppearanceProperties;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.FilePath;
import com.lannefen.imageuploader.windows.shellcombobox.ShellComboBoxPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.UIManager;

public class ShellComboBox extends IUChildPlugin implements ItemFilterListener {
   static final long serialVersionUID = 1L;
   private ShellComboBoxPanel shellBox;
   private int backgroundColor;
   private int padding;

   @Override
   public final void init() {
      try {
         String lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();

         try {
            // A look-and-feel failure is reported but does not stop the panel from being built.
            UIManager.setLookAndFeel(lookAndFeelClassName);
         } catch (Exception e) {
            Exception caught = e;
            ErrorReporter.report(e);
         }

         // Loaded before the layout is set up, because the background colour and the padding
         // insets below read these fields.
         this.loadAppearance();
         this.shellBox = new ShellComboBoxPanel();
         GridBagLayout layout = new GridBagLayout();
         System.out.println(AppOptions.PRODUCT_NAME + " version: " + AppOptions.VERSION + ".0");
         GridBagConstraints constraints = new GridBagConstraints();
         this.getContentPane().setLayout(layout);
         // 2 is GridBagConstraints.HORIZONTAL: the panel stretches across the width but keeps its
         // own height.
         constraints.fill = 2;
         constraints.weightx = 1.0D;
         constraints.weighty = 1.0D;
         this.getContentPane().setBackground(new Color(this.backgroundColor));
         constraints.insets = new Insets(this.padding, this.padding, this.padding, this.padding);
         layout.setConstraints(this.shellBox, constraints);
         this.getContentPane().add(this.shellBox);
         // Stays hidden until attachToParent finds the parent uploader.
         this.shellBox.setVisible(false);
         // Called last so that polling, whose attach step uses shellBox, starts only after the
         // panel exists; an exception earlier skips it, and then no parent is attached.
         super.init();
      } catch (Exception e) {
         Exception caught = e;
         ErrorReporter.report(e);
      }

   }

   @Override
   public final void destroy() {
      if (this.shellBox != null) {
         this.getContentPane().remove(this.shellBox);
         this.shellBox = null;
      }

      super.destroy();
   }

   protected final void loadAppearance() {
      this.backgroundColor = AppearanceProperties.BACKGROUND_COLOR.parse(this.getParameter("BackgroundColor"));
      this.padding = AppearanceProperties.PADDING.parse(this.getParameter("Padding"));
   }

   @Override
   protected final void attachToParent(ImageUploader uploader) {
      this.shellBox.setVisible(true);
      // The panel, not this applet, is what gets registered with the parent.
      uploader.addItemFilterListener((ItemFilterListener)this.shellBox);
   }

   public final boolean accept(FilePath path) {
      return this.shellBox.accept(path);
   }

   public final void addVetoListener(FileFilter2 listener) {
      this.shellBox.addVetoListener(listener);
   }
}
