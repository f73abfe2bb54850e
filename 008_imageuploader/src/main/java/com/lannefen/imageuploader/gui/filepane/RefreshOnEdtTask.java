package com.lannefen.imageuploader.gui.filepane;

/**
 * Refreshes the queue view after an upload event; with reset set, the progress display is
 * cleared first. UploadPanel runs it on the event dispatch thread.
 */
final class RefreshOnEdtTask implements Runnable {
   private UploadPanel panel;
   private boolean reset;

   RefreshOnEdtTask(UploadPanel newPanel, boolean isReset) {
      this.panel = newPanel;
      this.reset = isReset;
   }

   public final void run() {
      if (this.reset) {
         this.panel.queueView.resetProgress();
      }
      this.panel.refreshQueueView();
   }
}
