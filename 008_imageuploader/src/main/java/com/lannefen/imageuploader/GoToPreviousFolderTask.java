/*
 * Background task behind GoToPreviousFolderAction; when computed it hands back, as a Boolean the
 * action casts, whatever goToSelectedFolder returns.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.BackgroundRequest;

final class GoToPreviousFolderTask extends BackgroundRequest {

  private GoToPreviousFolderAction action;
  
  GoToPreviousFolderTask(GoToPreviousFolderAction action) {
    this.action = action;
  }
 
  public final Object compute() {
    // Boxes goToSelectedFolder's result for submitAndWait.
    return new Boolean(action.uploader.mainPanel.goToSelectedFolder());
  }
}
