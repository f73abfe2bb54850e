/*
 * Loads a folder's contents into a thumbnail model that keeps all items plus the subset that was
 * valid at load time. loadFiles builds both new lists outside any lock, reusing items the parent
 * model already holds, and then swaps them in under this object's monitor. countMatching and
 * getVisibleItems take the same monitor, so counts and copies see either the old lists or the new
 * ones. Items leaving the model go through dropItems.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.util.FileListing;
import com.lannefen.imageuploader.util.FolderPath;
import com.lannefen.imageuploader.util.FolderProcessingMode;
import com.lannefen.imageuploader.util.ListingMode;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.listviews.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class FileLoadingModel extends FileList {
   /**
    * Items from items whose isValid() was true when loaded; every counter except countItems reads
    * this list.
    */
   private final ArrayList visibleItems = new ArrayList();

   public FileLoadingModel(UploaderConfig context) {
      super(context);
   }

   protected final void loadFiles(FolderPath source, ListView listView) {
      // Folders are listed too, unless folder processing is set to Skip; then only files are
      // listed.
      ListingMode actualScanMode = this.context.folderProcessingMode.getValue() != FolderProcessingMode.Skip ? ListingMode.FoldersAndFiles : ListingMode.FilesOnly;
      List files = Arrays.asList(FileListing.listFiles(source.getFolder(), actualScanMode, true));
      ArrayList newItems = new ArrayList();
      ArrayList newVisibleItems = new ArrayList();
      Iterator it = files.iterator();

      while(it.hasNext()) {
         File file = (File)it.next();
         ThumbnailItem item = null;
         FileList parentModel = this.getParentModel();
         // An item the parent model already holds is reused rather than created; dropItems later
         // checks the parent model, so such shared items are only detached, never released.
         if (parentModel != null) {
            item = parentModel.findByFile(file);
         }

         if (item == null) {
            item = this.createItem(file);
         }

         newItems.add(item);
         if (item.isValid()) {
            newVisibleItems.add(item);
         }

         // Each new item, visible or not, listens to the list view, so dropItems must later detach
         // or release every one of them.
         item.addListener(listView);
      }

      // The interrupt flag is checked only once the whole listing is built; an interrupted load
      // discards its own new items and leaves the current lists untouched.
      if (Thread.currentThread().isInterrupted()) {
         this.dropItems(newItems.iterator(), listView);
         return;
      }

      // Old items are dropped and both lists replaced in one block, with the width recalculated on
      // the emptied lists and again on the refilled ones.
      synchronized(this) {
         this.dropItems(this.items.iterator(), listView);
         this.items.clear();
         this.visibleItems.clear();
         this.recalculateWidth();
         this.items.addAll(newItems);
         this.visibleItems.addAll(newVisibleItems);
         this.recalculateWidth();
         this.applyThumbnailType(this.items);
      }
   }

   /**
    * Items the parent model doesn't hold are released. Shared ones are only detached from this
    * list view.
    */
   private void dropItems(Iterator items, ListView listView) {
      while(items.hasNext()) {
         ThumbnailItem item = (ThumbnailItem)items.next();
         if (this.getParentModel() == null || !this.getParentModel().containsItem(item)) {
            item.release();
         } else {
            item.removeListener(listView);
         }
      }
   }

   private synchronized int countMatching(List items, ItemFilter filter) {
      int count = 0;
      Iterator it = items.iterator();

      while(it.hasNext()) {
         ThumbnailItem item = (ThumbnailItem)it.next();
         if (filter.accepts(item)) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Counts ImageEntry instances among all items, invalid ones included; the other counters look
    * at visible items only.
    */
   protected final int countItems() {
      return this.countMatching(this.items, new ImageItemFilter(this));
   }

   protected final int countVisible() {
      return this.countMatching(this.visibleItems, new FileItemFilter(this));
   }

   public final int countImages() {
      return this.countMatching(this.visibleItems, new NonDefaultStateFilter(this));
   }

   public final int countOther() {
      return this.countMatching(this.visibleItems, new CompletedFilter(this));
   }

   /**
    * Returns a copy taken under the lock, so callers can iterate it while a later load replaces
    * the lists.
    */
   protected final synchronized ArrayList getVisibleItems() {
      return new ArrayList(this.visibleItems);
   }
}
