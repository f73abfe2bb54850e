/*
 * Callbacks through which items report changes; Thumbnail repaints on each one.
 */
package com.lannefen.imageuploader;

public interface ItemListener {
  void onItemChanged(ImageItem item);

  void onControlChanged(ImageFile file);

  void onItemRemoved(ImageItem item);
}
