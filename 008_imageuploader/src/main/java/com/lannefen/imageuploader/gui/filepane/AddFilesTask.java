/*
 * Adds a batch of files to the upload queue as a task that UploadListView.addItems starts on the
 * config's thread pool. onExecute invalidates the list model, filters the files through
 * UploadQueue.applyUploadResult and inserts the result at the stored index. onComplete refreshes
 * the list, calls finish on the drag-and-drop handler and restores the selection captured before
 * the task started.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.UploadBatch;
import com.lannefen.imageuploader.gui.dialogs.DragAndDropHandler;
import com.lannefen.imageuploader.tasks.BackgroundTask;

import java.util.List;

final class AddFilesTask extends BackgroundTask {
   private int index;
   private List items;
   private UploadBatch uploadState;
   private List existing;
   private UploadListView owner;

   AddFilesTask(UploadListView newOwner, int insertPos, List fileItems, UploadBatch state, List selection) {
      this.owner = newOwner;
      this.index = insertPos;
      this.items = fileItems;
      this.uploadState = state;
      this.existing = selection;
   }

   @Override
   protected final void onExecute() {
      this.owner.listView.getListViewModel().invalidate();
      this.owner.queue.insertItemsAt(this.index, this.owner.queue.applyUploadResult(this.items, this.uploadState));
   }

   @Override
   protected final void onComplete() {
      this.owner.listView.refresh();
      DragAndDropHandler h = this.owner.dragAndDrop;
      h.finish();
      this.owner.listView.setSelectedItems(this.existing);
   }
}
