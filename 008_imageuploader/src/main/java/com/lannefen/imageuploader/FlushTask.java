package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.SyncTask;

final class FlushTask extends SyncTask {

  private FlushAction action;
  
  FlushTask(FlushAction action) {
    this.action = action;
  }
 
  public final Object compute() {
    // Does nothing when the main panel has not been created.
    if (action.uploader.mainPanel != null) action.uploader.mainPanel.removeUploadingItems();
    return null;
  }
}
