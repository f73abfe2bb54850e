/*
 * Filter that accepts an item only when it is an ImageEntry; FileLoadingModel.countItems uses it.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;

final class ImageItemFilter implements ItemFilter {
   ImageItemFilter(FileLoadingModel owner) {
   }

   public final boolean accepts(ThumbnailItem item) {
      return item instanceof ImageEntry;
   }
}
