/*
 * Reopens the estimator's gate when its 500 ms timer fires, allowing updateProgress to compute the
 * next estimate.
 */
package com.lannefen.imageuploader.gui.filepane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgressTimerListener implements ActionListener {
   private ProgressEstimator owner;

   ProgressTimerListener(ProgressEstimator newOwner) {
      this.owner = newOwner;
   }

   public final void actionPerformed(ActionEvent e) {
      this.owner.ready = true;
   }
}
