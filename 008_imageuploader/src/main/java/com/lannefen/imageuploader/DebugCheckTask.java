package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.SyncTask;

final class DebugCheckTask extends SyncTask {

  private DebugCheckAction action;
  
  DebugCheckTask(DebugCheckAction action) {
    this.action = action;
  }
 
  public final Object compute() {
    // Boxes goToFolderFromPane's result for submitAndWait.
    return new Boolean(action.uploader.mainPanel.goToFolderFromPane());
  }
}
