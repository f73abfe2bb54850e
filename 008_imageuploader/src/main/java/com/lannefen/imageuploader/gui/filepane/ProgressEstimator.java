/*
 * Turns upload percentages into a remaining-time message built from the configured estimation
 * text, with the time as HH:MM:SS in place of [time]. A one-shot 500 ms Swing timer throttles
 * recalculation: each estimate clears ready, and the timer's listener sets it again, so updates
 * arriving in between are ignored.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.config.UploaderConfig;

import javax.swing.Timer;

final class ProgressEstimator {
   private final UploaderConfig context;
   private int count;
   private double averageTime;
   private String message;
   private int lastPercent;
   private long lastTime;
   /**
    * Gate for updateProgress; package-visible so that ProgressTimerListener can reopen it.
    */
   boolean ready;
   private Timer timer;

   public ProgressEstimator(UploaderConfig newContext) {
      this.context = newContext;
      this.timer = new Timer(500, new ProgressTimerListener(this));
      this.timer.setRepeats(false);
      this.reset();
   }

   public final String getMessage() {
      return this.message;
   }

   public final void reset() {
      this.timer.stop();
      this.message = "";
      this.count = 0;
      this.averageTime = 0.0D;
      this.ready = true;
      // -1 means no baseline sample exists yet; the next update only records one.
      this.lastTime = -1L;
      this.lastPercent = 0;
   }

   // Estimates the remaining time from the running average of milliseconds per percent.
   public final void updateProgress(int percent) {
      // Nothing is computed while the estimation text is empty.
      if (this.context.uploadProgressDialogEstimationText.getValue().length() > 0 && this.ready) {
         if (this.lastTime == -1L) {
            this.lastTime = System.currentTimeMillis();
            this.lastPercent = percent;
         } else if (percent - this.lastPercent > 0) {
            this.ready = false;
            this.timer.start();
            long time = System.currentTimeMillis();
            // Example: from 10% at time t to 20% at t+5000 ms gives 500 ms per percent; as the
            // first sample it becomes the average, so at 20% the remaining 80 percent come to
            // 40000 ms, shown as 00:00:40.
            int millsPerPercent = (int)(time - this.lastTime) / (percent - this.lastPercent);
            ++this.count;
            // Incremental mean: after samples of 500 and 300 ms the average is (1*500 + 300) / 2 =
            // 400.
            this.averageTime = ((double)(this.count - 1) * this.averageTime + (double)millsPerPercent) / (double)this.count;
            this.lastTime = time;
            this.lastPercent = percent;
            if (this.count > 0) {
               long remaining = (long)((double)(100 - percent) * this.averageTime);
               long hours = remaining / 3600000L;
               remaining -= 3600000L * hours;
               long minutes = remaining / 60000L;
               remaining -= 60000L * minutes;
               long seconds = remaining / 1000L;
               this.message = ExceptionLogger.replacePlaceholder(this.context.uploadProgressDialogEstimationText.getValue(), "[time]",
                     String.format("%02d:%02d:%02d", hours, minutes, seconds));
            }
         }

      }
   }
}
