/*
 * Background job that fills its item's small and large icons from the file, sets status to 0 while
 * running and to 1 when done, then calls onItemChanged on each listener.
 */
package com.lannefen.imageuploader;

import java.util.Iterator;

import com.lannefen.imageuploader.imaging.FileIconProvider;
import com.lannefen.imageuploader.tasks.BackgroundJob;

final class ThumbnailLoadTask extends BackgroundJob {
  private ThumbnailItem owner;

  ThumbnailLoadTask(ThumbnailItem owner) {
    this.owner = owner;
  }

  public final void run() {
    status = 0;

    owner.thumbnail = FileIconProvider.getIcon2(owner.file);
    owner.preview = FileIconProvider.getLargeIcon(owner.file);
    
    status = 1;
    
    for (Iterator i = owner.listeners.iterator(); i.hasNext();) {
      ItemListener l = (ItemListener) i.next();

      l.onItemChanged(owner);
    }
  }

}
