/*
 * Ordered model of the items waiting for upload, holding the running total of their file sizes and
 * a list of QueueListeners. Additions pass through applyUploadResult, where each item's action
 * decides what goes in, and then insertItemsAt, which size-checks, inserts and wires the items;
 * removals go through removeItemInternal. Each insert or removal posts a QueuedNotifier, so the
 * registry's per-folder queued counter moves by one per item on the Swing event thread, and
 * listeners are told the new count.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ProcessResult;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.UploadBatch;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.events.QueueListener;
import com.lannefen.imageuploader.gui.listviews.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public final class UploadQueue extends FileList {
   /**
    * QueueListeners that notifyListeners tells the new item count, in registration order;
    * duplicates are allowed.
    */
   private ArrayList listeners = new ArrayList();
   /**
    * Sum of getFileSize over items added by insertItemsAt, less those taken out by
    * removeItemInternal.
    */
   private long totalSize = 0L;

   public UploadQueue(UploaderConfig context) {
      super(context);
   }

   public final ArrayList applyUploadResult(List items, UploadBatch uploadState) {
      // Already-queued items are removed from the caller's list itself, not from a copy.
      items.removeAll(this.items);
      // The folder pane is inactive while items run their actions and is reactivated afterwards.
      this.context.panelHolder.getFolderPane().setActive(false);
      Iterator it = items.iterator();

      while(it.hasNext()) {
         ThumbnailItem item = (ThumbnailItem)it.next();
         if (item.applyAction(uploadState)) {
            item.setState(ItemState.Queued);
         } else if (uploadState.getStatus() != ProcessResult.Ok) {
            break;
         }
      }

      this.context.panelHolder.getFolderPane().setActive(true);
      // CancelCompletely resets every item in the list, including those already set to Queued, and
      // returns an empty list, so insertItemsAt receives nothing to add.
      if (uploadState.getStatus() == ProcessResult.CancelCompletely) {
         it = items.iterator();

         while(it.hasNext()) {
            ThumbnailItem item = (ThumbnailItem)it.next();
            item.setState(ItemState.Default);
         }

         return new ArrayList(0);
      } else {
         return uploadState.getItems();
      }
   }

   public final void insertItemsAt(int index, ArrayList newItems) {
      newItems.removeAll(this.items);
      this.context.imagingProcessor.prepare(this.items.size(), newItems);
      Iterator it = newItems.iterator();

      while(it.hasNext()) {
         // Every new item must be an ImageEntry, or this cast throws a ClassCastException.
         ImageEntry entry = (ImageEntry)it.next();
         // One entry over the size limit aborts the whole insert: nothing is added and listeners
         // are not notified.
         if (!this.context.imagingProcessor.acceptsFileSize(entry.getFileSize().longValue())) {
            return;
         }
      }

      // index must lie between 0 and the current size.
      this.items.addAll(index, newItems);
      it = newItems.iterator();

      while(it.hasNext()) {
         ThumbnailItem item = (ImageEntry)it.next();
         item.setState(ItemState.Queued);
         this.totalSize += item.getFileSize();
         this.measureItem(item);
         // Posted once per item, so the folder counter rises by one for each queued file.
         this.notifyFolderChange(item, true);
         // The item now reports to the upload list's view and no longer to the linked folder
         // pane's view.
         item.addListener(this.ownerPane.getListView());
         item.ensureLoaded();
         item.removeListener(this.getSourceListView());
      }

      this.notifyListeners();
      // With instant upload enabled, the host component receives the inserted entries at once.
      if (this.context.enableInstantUpload.getValue()) {
         this.context.panelHolder.getHostComponent().onItemsDropped(newItems);
      }

   }

   public final void removeAndRefresh(ThumbnailItem item) {
      this.removeItemInternal(item, true);
   }

   /**
    * Each item is removed without notification; listeners hear once after the loop, and only when
    * needRefresh is true.
    */
   protected final void removeItemsAndNotify(List items, boolean needRefresh) {
      Iterator it = items.iterator();

      while(it.hasNext()) {
         ThumbnailItem item = (ThumbnailItem)it.next();
         this.removeItemInternal(item, false);
      }

      if (needRefresh) {
         this.notifyListeners();
      }

   }

   /**
    * Changes only the list; totalSize, item states, listeners and folder counters stay as they
    * are.
    */
   public final void removeItems(List items) {
      this.items.removeAll(items);
   }

   /**
    * Like removeItems, this touches only the list, not totalSize, states, listeners or counters.
    */
   public final void addItemsAt(int index, List items) {
      this.items.addAll(index, items);
   }

   public final long getTotalSize() {
      return this.totalSize;
   }

   public final void addListener(QueueListener listener) {
      this.listeners.add(listener);
   }

   public final void removeListener(QueueListener listener) {
      this.listeners.remove(listener);
   }

   /**
    * A copy with each element cast to ImageEntry; changing it leaves the queue unchanged.
    */
   public final List getItems() {
      List l = new ArrayList(this.items.size());
      Iterator it = this.items.iterator();

      while(it.hasNext()) {
         ThumbnailItem item = (ThumbnailItem)it.next();
         l.add((ImageEntry)item);
      }

      return l;
   }

   /**
    * The list view of the linked folder pane, which the items leave; null without folder panes.
    */
   private ListView getSourceListView() {
      return this.ownerPane.getParentPane() != null ? this.ownerPane.getParentPane().getListView() : null;
   }

   private void removeItemInternal(ThumbnailItem item, boolean needRefresh) {
      // An item not in the queue is ignored, so removing the same one twice is harmless.
      if (this.items.remove(item)) {
         this.totalSize -= item.getFileSize();
         // Only removing the widest item forces a width recalculation.
         if (this.widestItem == item) {
            this.recalculateWidth();
         }

         item.setState(ItemState.Default);
         item.removeListener(this.ownerPane.getListView());
         FileList fileSource = this.getParentModel();
         // Released only when a parent model exists and no longer holds the item; with no parent
         // model the item is kept, unlike in FileLoadingModel.dropItems.
         if (fileSource != null && !fileSource.containsItem(item)) {
            item.release();
         }

         this.notifyFolderChange(item, false);
         if (needRefresh) {
            this.notifyListeners();
         }
      }

   }

   private void notifyFolderChange(ThumbnailItem item, boolean add) {
      File file = item.getFile().getParentFile();
      String path = file.getAbsolutePath();
      // invokeLater keeps registry updates on the event thread, in the order they were posted.
      SwingUtilities.invokeLater(new QueuedNotifier(this, path, add));
   }

   private void notifyListeners() {
      Iterator it = this.listeners.iterator();

      while(it.hasNext()) {
         QueueListener listener = (QueueListener)it.next();
         listener.refreshDisplay(this.items.size());
      }

   }
}
