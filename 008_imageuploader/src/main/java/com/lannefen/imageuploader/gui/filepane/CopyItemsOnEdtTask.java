package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ThumbnailItem;

import java.util.List;

/**
 * After a package is uploaded, scrolls the upload list to the first of its files still listed,
 * so the list follows the upload. UploadPanel runs it on the event dispatch thread.
 */
final class CopyItemsOnEdtTask implements Runnable {
   private UploadPanel panel;
   private List items;

   CopyItemsOnEdtTask(UploadPanel newPanel, List packageItems) {
      this.panel = newPanel;
      this.items = packageItems;
   }

   public final void run() {
      for (int i = 0; i < this.items.size(); i++) {
         int index = this.panel.uploadList.resetBounds().indexOfItem((ThumbnailItem)this.items.get(i));
         if (index != -1) {
            this.panel.uploadList.getListView().setPadding(index);
            return;
         }
      }
   }
}
