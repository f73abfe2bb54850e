/*
 * Background request that calls removeUploadingItems on the main panel, skipping it while
 * mainPanel is null, and returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.BackgroundRequest;

final class RemoveSelectedFilesTask extends BackgroundRequest {

  private RemoveSelectedFilesAction action;
  
  RemoveSelectedFilesTask(RemoveSelectedFilesAction action) {
    this.action = action;
  }
 
  public final Object compute() {
    if (action.uploader.mainPanel != null) action.uploader.mainPanel.removeUploadingItems();
    return null;
  }
}
