/*
 * Builds a small non-modal dialog that shows a message with a name filled in, asks for up to three
 * text entries (the last one masked), and records whether the user confirmed. The constructor uses
 * mode to choose the message template and the rows to show. It then lays the components out row by
 * row in a GridBagLayout, packs the dialog and positions it. The OK, Cancel and window-close
 * handlers each set confirmed before hiding the dialog, so callers read isConfirmed and the
 * getters after it is hidden.
 */
package com.lannefen.imageuploader.windows;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.AppConfig;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class ConfirmationDialog extends JDialog {
   static final long serialVersionUID = 1L;
   protected PropertyManager propertyManager = null;
   protected JLabel messageLabel = new JLabel();
   protected JLabel firstLabel = new JLabel();
   protected JLabel secondLabel = new JLabel();
   protected JLabel passwordLabel = new JLabel();
   protected JTextField firstField = new JTextField();
   protected JTextField secondField = new JTextField();
   protected JPasswordField passwordField = new JPasswordField();
   protected JButton okButton = new JButton();
   protected JButton cancelButton = new JButton();
   /**
    * Written only by the three hide handlers; it stays false until OK is pressed and is reset to
    * false by Cancel or by closing the window.
    */
   protected boolean confirmed = false;
   ActionListener okListener = new ActionListener() {
      public final void actionPerformed(ActionEvent event) {
         ConfirmationDialog.this.confirmed = true;
         ConfirmationDialog.this.setVisible(false);
      }
   };
   ActionListener cancelListener = new ActionListener() {
      public final void actionPerformed(ActionEvent event) {
         ConfirmationDialog.this.confirmed = false;
         ConfirmationDialog.this.setVisible(false);
      }
   };

   /**
    * Copies grid position, span and weights into the one reused constraints object. The int
    * weights widen to the double fields, where a cell with weight 1 takes the extra space in its
    * row or column.
    */
   final void setGridConstraints(GridBagConstraints constraints, int gridx, int gridy, int gridwidth, int gridheight, int weightx, int weighty) {
      constraints.gridx = gridx;
      constraints.gridy = gridy;
      constraints.gridwidth = gridwidth;
      constraints.gridheight = gridheight;
      constraints.weightx = weightx;
      constraints.weighty = weighty;
   }

   public ConfirmationDialog(Frame frame, PropertyManager propertyManager, int mode, String name) {
      // The false flag makes the dialog non-modal, so showing it does not block the caller.
      super(frame, "", false);
      this.propertyManager = propertyManager;
      Font buttonFont = this.propertyManager.getButtonFont();
      Font labelFont = this.propertyManager.getLabelFont();
      this.okButton.setFont(buttonFont);
      this.cancelButton.setFont(buttonFont);
      // A copy of the configured size, used only to center the dialog, so the shared AppConfig
      // value is left unchanged.
      Dimension screenSize = new Dimension(AppConfig.defaultDialogSize);
      // 0 is DO_NOTHING_ON_CLOSE. Closing is handled by the window listener added at the end,
      // which clears confirmed.
      this.setDefaultCloseOperation(0);
      String message = null;
      // Mode 1 uses template 1 and a taller 190 px minimum for its extra first row; mode 2 uses
      // template 2 at 160 px. Any other mode leaves the message empty and sets no minimum size.
      // String.replace swaps every "[Name]" and throws if name is null in these two modes.
      switch(mode) {
      case 1:
         message = propertyManager.getMessageTemplate1();
         message = message.replace("[Name]", name);
         this.messageLabel.setText(message);
         this.setMinimumSize(new Dimension(320, 190));
         this.setSize(this.getMinimumSize());
         break;
      case 2:
         message = propertyManager.getMessageTemplate2();
         message = message.replace("[Name]", name);
         this.messageLabel.setText(message);
         this.setMinimumSize(new Dimension(320, 160));
         this.setSize(this.getMinimumSize());
      }

      this.setTitle(propertyManager.getDialogTitle());
      this.messageLabel.setFont(labelFont);
      this.firstLabel.setText(propertyManager.getFirstLabelText());
      this.firstLabel.setFont(labelFont);
      this.secondLabel.setText(propertyManager.getSecondLabelText());
      this.secondLabel.setFont(labelFont);
      this.passwordLabel.setText(propertyManager.getPasswordLabelText());
      this.passwordLabel.setFont(labelFont);
      this.firstField.setText("");
      this.firstField.setFont(labelFont);
      this.secondField.setText("");
      this.secondField.setFont(labelFont);
      this.passwordField.setText("");
      this.passwordField.setFont(labelFont);
      this.okButton.setText(propertyManager.getOkText());
      this.cancelButton.setText(propertyManager.getCancelText());
      this.okButton.addActionListener(this.okListener);
      this.cancelButton.addActionListener(this.cancelListener);
      // Pressing Enter in the dialog triggers OK.
      this.getRootPane().setDefaultButton(this.okButton);
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      Container contentPane = this.getContentPane();
      // Falls back to adding components directly to the dialog when there is no content pane.
      if (contentPane == null) {
         contentPane = this;
      }

      contentPane.setLayout(layout);
      int row = 0;
      // The message spans both columns, and the wide right inset keeps it clear of the edge. In
      // the constants, fill 0 is NONE and anchor 17 is WEST.
      constraints.insets = new Insets(5, 15, 5, 40);
      this.setGridConstraints(constraints, 0, row, 2, 1, 0, 0);
      constraints.fill = 0;
      constraints.anchor = 17;
      layout.setConstraints(this.messageLabel, constraints);
      contentPane.add(this.messageLabel);
      ++row;
      Insets labelInsets = new Insets(5, 15, 5, 3);
      Insets fieldInsets = new Insets(5, 3, 5, 15);
      // The message sits in row 0. In mode 1 the first field takes row 1, pushing the second
      // field, password and buttons down to rows 2, 3 and 4; in other modes those sit at rows 1, 2
      // and 3.
      if (mode == 1) {
         this.setGridConstraints(constraints, 0, row, 1, 1, 0, 0);
         constraints.fill = 0;
         constraints.anchor = 17;
         constraints.insets = labelInsets;
         layout.setConstraints(this.firstLabel, constraints);
         contentPane.add(this.firstLabel);
         this.setGridConstraints(constraints, 1, row, 1, 1, 1, 0);
         // fill 2 is HORIZONTAL, and weightx 1 on column 1 gives the fields all the extra width.
         // The WEST anchor set for the label is still in effect.
         constraints.fill = 2;
         constraints.insets = fieldInsets;
         layout.setConstraints(this.firstField, constraints);
         contentPane.add(this.firstField);
         ++row;
      }

      this.setGridConstraints(constraints, 0, row, 1, 1, 0, 0);
      constraints.fill = 0;
      constraints.anchor = 17;
      constraints.insets = labelInsets;
      layout.setConstraints(this.secondLabel, constraints);
      contentPane.add(this.secondLabel);
      this.setGridConstraints(constraints, 1, row, 1, 1, 1, 0);
      constraints.fill = 2;
      constraints.insets = fieldInsets;
      layout.setConstraints(this.secondField, constraints);
      contentPane.add(this.secondField);
      ++row;
      this.setGridConstraints(constraints, 0, row, 1, 1, 0, 0);
      constraints.fill = 0;
      constraints.anchor = 17;
      constraints.insets = labelInsets;
      layout.setConstraints(this.passwordLabel, constraints);
      contentPane.add(this.passwordLabel);
      this.setGridConstraints(constraints, 1, row, 1, 1, 1, 0);
      constraints.fill = 2;
      constraints.insets = fieldInsets;
      layout.setConstraints(this.passwordField, constraints);
      contentPane.add(this.passwordField);
      ++row;
      JPanel buttonPanel = new JPanel();
      // 0 is BoxLayout.X_AXIS, so OK and Cancel sit side by side with a 5 pixel gap.
      buttonPanel.setLayout(new BoxLayout(buttonPanel, 0));
      buttonPanel.add(this.okButton);
      buttonPanel.add(Box.createHorizontalStrut(5));
      buttonPanel.add(this.cancelButton);
      // weighty 1 gives the button row all the extra height, and anchor 14 (SOUTHEAST) pins the
      // buttons to the bottom right of column 1.
      this.setGridConstraints(constraints, 1, row, 1, 1, 0, 1);
      constraints.fill = 0;
      constraints.anchor = 14;
      layout.setConstraints(buttonPanel, constraints);
      contentPane.add(buttonPanel);
      // pack sizes the window to the layout's preferred size, and the minimum set for the mode
      // keeps it from shrinking below that.
      this.pack();
      Dimension size = this.getSize();
      // Centers against the configured size rather than the real screen. For example, with 800 by
      // 600 and a packed 320 by 190 dialog, the top-left corner lands at (240, 205).
      this.setLocation(new Point((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2));
      this.addWindowListener(new WindowAdapter() {
         @Override
         public final void windowClosing(WindowEvent event) {
            ConfirmationDialog.this.confirmed = false;
            ConfirmationDialog.this.setVisible(false);
         }
      });
   }

   public final String getFirstValue() {
      return this.firstField.getText();
   }

   public final String getSecondValue() {
      return this.secondField.getText();
   }

   public final String getPasswordValue() {
      return this.passwordField.getText();
   }

   public final boolean isConfirmed() {
      return this.confirmed;
   }
}
