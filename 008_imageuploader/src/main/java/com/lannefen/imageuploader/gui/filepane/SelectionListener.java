/*
 * Handles finished selection changes in the upload list. It clears the linked folder pane's
 * selection and calls selectionChange on the uploader's browser bridge. Further events are then
 * ignored until a 30 ms one-shot timer fires and SelectionTimerListener clears ignoreEvents.
 */
package com.lannefen.imageuploader.gui.filepane;

import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener {
   boolean ignoreEvents;
   private Timer timer;
   private UploadListView owner;

   public SelectionListener(UploadListView newOwner) {
      this.owner = newOwner;
      this.ignoreEvents = false;
      this.timer = new Timer(30, new SelectionTimerListener(this));
      this.timer.setRepeats(false);
   }

   public final void valueChanged(ListSelectionEvent e) {
      if (!e.getValueIsAdjusting() && !this.ignoreEvents) {
         // Events without a valid index range are skipped and do not start the quiet period.
         if (e.getFirstIndex() >= 0 && e.getLastIndex() >= 0) {
            this.ignoreEvents = true;
            // The folder pane is the upload list's linked pane; the one-pane layout has none.
            if (this.owner.getParentPane() != null) {
               this.owner.getParentPane().getListView().clearSelection();
            }
            this.timer.start();
            this.owner.context.panelHolder.getUploader().getBrowserBridge().selectionChange();
         }

      }
   }
}
