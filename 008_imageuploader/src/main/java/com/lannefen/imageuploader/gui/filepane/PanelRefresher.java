/*
 * Runnable that refreshes the panel's queue view; UploadPanel.refreshQueue runs it on the Swing
 * event thread.
 */
package com.lannefen.imageuploader.gui.filepane;

final class PanelRefresher implements Runnable {
   private UploadPanel panel;

   PanelRefresher(UploadPanel newPanel) {
      this.panel = newPanel;
   }

   public final void run() {
      this.panel.queueView.refresh();
   }
}
