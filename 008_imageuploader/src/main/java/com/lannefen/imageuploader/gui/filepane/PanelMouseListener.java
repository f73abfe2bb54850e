package com.lannefen.imageuploader.gui.filepane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on the queue view folds the upload pane or opens it again, like its toggle
 * button.
 */
final class PanelMouseListener extends MouseAdapter {
   private UploadPanel panel;

   PanelMouseListener(UploadPanel newPanel) {
      this.panel = newPanel;
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
         UploadPanel.toggleDivider(this.panel);
      }
   }
}
