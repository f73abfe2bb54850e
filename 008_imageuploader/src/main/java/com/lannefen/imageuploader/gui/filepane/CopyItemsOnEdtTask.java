package com.lannefen.imageuploader.gui.filepane;

import java.util.List;

/**
 * After a package is uploaded, takes its files off the upload list, which puts them back in the
 * Default state. UploadPanel runs it on the event dispatch thread.
 */
final class CopyItemsOnEdtTask implements Runnable {
   private UploadPanel panel;
   private List items;

   CopyItemsOnEdtTask(UploadPanel newPanel, List packageItems) {
      this.panel = newPanel;
      this.items = packageItems;
   }

   public final void run() {
      this.panel.uploadList.removeItems(this.items);
   }
}
