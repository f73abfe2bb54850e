/*
 * Scroll pane that shows the upload queue and listens to it. addItems starts an AddFilesTask on
 * the thread pool, and for large batches or ones with an item lacking a parent control it also
 * starts a drag-and-drop progress handler that the task ends. Removals go through the queue's
 * removeItemsAndNotify. A SelectionListener tracks the list's selection and is moved across
 * view-mode changes, and refreshDisplay brings queue notifications onto the Swing event thread.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.FolderItem;
import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.UploadBatch;
import com.lannefen.imageuploader.util.ViewMode;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.events.QueueListener;
import com.lannefen.imageuploader.gui.dialogs.DragAndDropHandler;
import com.lannefen.imageuploader.gui.listviews.ListView;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public final class UploadListView extends FileListScrollPane implements QueueListener {
   private static final long serialVersionUID = 1L;
   /**
    * The model: setModel assigns it and getModel returns it.
    */
   UploadQueue queue;
   private ListSelectionListener selectionListener;
   /**
    * Shared with AddFilesTask, which calls finish on it after every add, whether or not start was
    * called.
    */
   final DragAndDropHandler dragAndDrop;

   public UploadListView(UploaderConfig context, ListView listView, UploadQueue queue) {
      super(context, listView, queue);
      this.selectionListener = new SelectionListener(this);
      // Drops onto the scroll pane itself go through the list component's transfer handler.
      this.setTransferHandler(listView.getComponent().getTransferHandler());
      listView.addListSelectionListener(this.selectionListener);
      this.dragAndDrop = new DragAndDropHandler(context);
   }

   @Override
   public final boolean supportsThumbnails() {
      return false;
   }

   public final UploadQueue getQueue() {
      return this.queue;
   }

   public final void addItems(int index, List items) {
      boolean checkSize = true;
      // Small batches whose items all have a parent control skip the progress handler.
      if (items.size() <= 50) {
         int i;
         // For example, 3 items that all have a parent control end the loop at i = 3, so checkSize
         // is false; if the second one lacks a parent control, i stops at 1 and checkSize is true.
         // Batches of more than 50 items always keep it true.
         for(i = 0; i < items.size() && ((ThumbnailItem)items.get(i)).getParentControl() != null; ++i) {
         }

         checkSize = i != items.size();
      }

      UploadBatch uploadState = new UploadBatch(this.queue, this.context);
      if (checkSize) {
         this.dragAndDrop.start(uploadState);
      }

      // The selection is captured now and restored by the task's onComplete after the queue has
      // changed.
      List existing = this.listView.getSelectedItems();
      AddFilesTask task = new AddFilesTask(this, index, items, uploadState, existing);
      task.start(this.context.threadPool);
   }

   /**
    * Removes items from the queue. A folder removes every queued entry inside it, at any depth; a
    * file removes itself. Entries in the Uploading state always stay.
    * The selection is restored afterwards.
    */
   public final void addUploadItems(List items) {
      List existing = this.listView.getSelectedItems();
      ArrayList toDelete = new ArrayList();
      Iterator it = items.iterator();

      while(it.hasNext()) {
         ThumbnailItem item = (ThumbnailItem)it.next();
         String name;
         int i;
         if (item instanceof FolderItem) {
            FolderItem folder = (FolderItem)item;
            name = folder.getFile().getAbsolutePath();
            // the folder's own entries only, not those of a sibling whose name starts the same
            name = name.endsWith(File.separator) ? name : name + File.separator;

            for(i = 0; i < this.queue.getCount(); ++i) {
               ThumbnailItem entry = this.queue.getItem(i);
               if (entry.getState() != ItemState.Uploading && entry.getFile().getAbsolutePath().startsWith(name)) {
                  toDelete.add(entry);
               }
            }
         } else if (item.getState() != ItemState.Uploading) {
            // An item listed directly and also found inside a listed folder is added twice;
            // removeItemInternal ignores items already gone, so that is harmless.
            toDelete.add(item);
         }
      }

      // true makes the queue notify its listeners once after all removals, not once per item.
      this.queue.removeItemsAndNotify(toDelete, true);
      this.listView.setSelectedItems(existing);
      this.validate();
      this.repaint();
   }

   protected final void removeItems(List items) {
      // No listener refresh is requested here, and the selection is cleared rather than restored.
      this.queue.removeItemsAndNotify(items, false);
      ListView view = this.listView;
      view.clearSelection();
   }

   @Override
   public final void setViewMode(ViewMode mode) {
      // The listener is detached during the switch, so changes made by it don't reach
      // SelectionListener; the field is read again afterwards, so the listener ends up on
      // whichever list view is current.
      this.listView.removeListSelectionListener(this.selectionListener);
      super.setViewMode(mode);
      this.listView.addListSelectionListener(this.selectionListener);
   }

   @Override
   protected final boolean isPaintSuppressed() {
      return false;
   }

   /**
    * count is not used; the refresh runs at once on the event thread and is queued there from any
    * other thread.
    */
   public final void refreshDisplay(int count) {
      Runnable r = new ListRefresher(this);
      if (SwingUtilities.isEventDispatchThread()) {
         r.run();
      } else {
         SwingUtilities.invokeLater(r);
      }
   }

   /**
    * Returns the enclosing UploadPanel, using the same cast as getParent.
    */
   public final UploadPanel autoScroll() {
      return (UploadPanel)super.getParent();
   }

   @Override
   public final FileList getModel() {
      return this.queue;
   }

   @Override
   protected final void setModel(FileList fileSource) {
      // Any FileList other than an UploadQueue fails this cast with a ClassCastException.
      this.queue = (UploadQueue)fileSource;
   }

   @Override
   public final Container getParent() {
      return (UploadPanel)super.getParent();
   }
}
