/*
 * Background request answering whether the action's featureName is an accepted path, boxed as a
 * Boolean.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.BackgroundRequest;

final class CanGoToFolderTask extends BackgroundRequest {

  private CanGoToFolderAction action;
  
  CanGoToFolderTask(CanGoToFolderAction action) {
    this.action = action;
  }
 
  public final Object compute() {
    return new Boolean(UploaderCore.isAcceptedPath(action.featureName));
  }
}
