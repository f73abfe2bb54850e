package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.SyncTask;

final class SecureCheckTask extends SyncTask {

  private SecureCheckAction action;
  
  SecureCheckTask(SecureCheckAction action) {
    this.action = action;
  }
 
  public final Object compute() {
    // Boxes goToSelectedFolder's result for submitAndWait.
    return new Boolean(action.uploader.mainPanel.goToSelectedFolder());
  }
}
