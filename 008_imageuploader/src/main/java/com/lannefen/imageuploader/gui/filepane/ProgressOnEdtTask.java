package com.lannefen.imageuploader.gui.filepane;

/**
 * Shows upload progress in the queue view. UploadPanel runs it on the event dispatch thread.
 */
final class ProgressOnEdtTask implements Runnable {
   private UploadPanel panel;
   private float progress;

   ProgressOnEdtTask(UploadPanel newPanel, float percent, int files, int totalFiles, long bytes, long totalBytes) {
      this.panel = newPanel;
      this.progress = percent;
   }

   /**
    * The percent is truncated, so 42.9 shows as 42; the message is the estimator's remaining time.
    */
   public final void run() {
      this.panel.queueView.setProgress((int)this.progress, this.panel.progress.getMessage());
   }
}
