/*
 * Job that fills an item's icons and preview text, then calls onItemChanged on each of the item's
 * listeners.
 */
package com.lannefen.imageuploader;

import java.util.ArrayList;

import com.lannefen.imageuploader.imaging.ShellIcons;
import com.lannefen.imageuploader.threading.BackgroundJob;
import com.lannefen.imageuploader.util.Utils;

final class ThumbnailLoadTask extends BackgroundJob {
  private ImageItem item;

  ThumbnailLoadTask(ImageItem item) {
    super();
    this.item = item;
  }

  @Override
  public final void run() {
    this.status = 0;
    item.smallIcon = ShellIcons.getFileIcon(item.file);
    item.largeIcon = ShellIcons.getLargeNativeIcon(item.file);
    item.previewText = Utils.describeFile(item.file);
    // Set before the listeners run, so their reads of the item do not enqueue this job again.
    this.status = 1;
    ImageItem item = this.item;

    for (ItemListener listener : (ArrayList<ItemListener>) item.listeners) {
      listener.onItemChanged(item);
    }
  }
}
