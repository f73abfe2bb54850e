package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class CanGoToFolderAction implements PrivilegedAction {

  final String featureName;

  final ImageUploader uploader;

  CanGoToFolderAction(ImageUploader uploader, String featureName) {
    this.uploader = uploader;
    this.featureName = featureName;
  }

  /**
   * Submits the check and waits. The cast requires CanGoToFolderTask to return a Boolean.
   */
  public final Object run() {
    return (Boolean) new CanGoToFolderTask(this).submitAndWait(uploader.settings);
  }

}
