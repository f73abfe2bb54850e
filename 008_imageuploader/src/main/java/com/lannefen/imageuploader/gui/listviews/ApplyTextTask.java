/*
 * Runs after the text editor closes. It repaints the last clicked row and forgets it, then, only
 * if the edit was confirmed, writes the editor's text as the title of each listed item's entry.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ThumbnailItem;

import java.util.Iterator;
import java.util.List;

final class ApplyTextTask implements Runnable {
   private List items;
   private ViewDelegate delegate;

   ApplyTextTask(ViewDelegate delegate, List items) {
      this.delegate = delegate;
      this.items = items;
   }

   public final void run() {
      // The row is repainted and the index reset to -1 before the confirm check, so a cancelled
      // edit clears them too.
      this.delegate.repaintRow(this.delegate.lastClickIndex);
      this.delegate.lastClickIndex = -1;
      if(!this.delegate.settings.panelHolder.getTextEditor().isConfirmed()) {
         return;
      }

      String text = this.delegate.settings.panelHolder.getTextEditor().getText();
      Iterator iterator = this.items.iterator();

      // apply the text to every item that is not being uploaded
      while(true) {
         ThumbnailItem item;
         ImageEntry entry;
         do {
            do {
               if(!iterator.hasNext()) {
                  // Focus goes back to the list only after a confirmed edit; the cancel path above
                  // returns without it.
                  this.delegate.list.getComponent().requestFocusInWindow();
                  return;
               }
            } while((entry = (item = (ThumbnailItem)iterator.next()).getParentControl()) == null);
         } while(entry.getState() == ItemState.Uploading);

         entry.setTitle(text);
      }
   }
}
