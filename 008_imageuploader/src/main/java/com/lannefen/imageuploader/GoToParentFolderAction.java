/*
 * Submits a GoToParentFolderTask with the uploader settings, waits, and returns its result cast to
 * Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GoToParentFolderAction implements PrivilegedAction {

  final ImageUploader uploader;

  GoToParentFolderAction(ImageUploader uploader) {
    this.uploader = uploader;
  }

  public final Object run() {
    return (Boolean) new GoToParentFolderTask(this).submitAndWait(uploader.settings);
  }
}
