package com.lannefen.imageuploader.gui.filepane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The toggle button of the queue view folds the upload pane or opens it again.
 */
final class DividerToggleListener implements ActionListener {
   private UploadPanel panel;

   DividerToggleListener(UploadPanel newPanel) {
      this.panel = newPanel;
   }

   public final void actionPerformed(ActionEvent e) {
      UploadPanel.toggleDivider(this.panel);
   }
}
