/*
 * Runnable that refreshes an UploadListView's list view; refreshDisplay runs it on the Swing event
 * thread.
 */
package com.lannefen.imageuploader.gui.filepane;

final class ListRefresher implements Runnable {
   private UploadListView list;

   ListRefresher(UploadListView newList) {
      this.list = newList;
   }

   public final void run() {
      this.list.listView.refresh();
   }
}
