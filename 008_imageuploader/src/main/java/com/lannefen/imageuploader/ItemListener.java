/*
 * Callbacks for changes to a thumbnail item's content, to its state, or to its parent entry.
 */
package com.lannefen.imageuploader;

public interface ItemListener {
  void onItemChanged(ThumbnailItem source);

  void onParentChanged(ImageEntry source);

  void onItemStateChanged(ThumbnailItem source);
}
