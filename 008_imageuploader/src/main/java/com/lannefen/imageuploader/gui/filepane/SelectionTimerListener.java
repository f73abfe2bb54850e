/*
 * Ends SelectionListener's quiet period when its 30 ms timer fires, so selection events are
 * handled again.
 */
package com.lannefen.imageuploader.gui.filepane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionTimerListener implements ActionListener {
   private SelectionListener owner;

   SelectionTimerListener(SelectionListener newOwner) {
      this.owner = newOwner;
   }

   public final void actionPerformed(ActionEvent e) {
      this.owner.ignoreEvents = false;
   }
}
