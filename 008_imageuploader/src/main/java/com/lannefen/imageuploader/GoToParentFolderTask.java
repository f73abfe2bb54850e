/*
 * Background task behind GoToParentFolderAction; when computed it hands back, as a Boolean the
 * action casts, whatever goToFolderFromPane returns.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.BackgroundRequest;

final class GoToParentFolderTask extends BackgroundRequest {

  private GoToParentFolderAction action;
  
  GoToParentFolderTask(GoToParentFolderAction action) {
    this.action = action;
  }
 
  public final Object compute() {
    // Boxes goToFolderFromPane's result for submitAndWait.
    return new Boolean(action.uploader.mainPanel.goToFolderFromPane());
  }
}
