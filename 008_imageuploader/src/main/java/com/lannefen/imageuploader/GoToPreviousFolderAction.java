/*
 * Submits a GoToPreviousFolderTask with the uploader settings, waits for it, and returns its
 * result cast to Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class GoToPreviousFolderAction implements PrivilegedAction {

  final ImageUploader uploader;

  GoToPreviousFolderAction(ImageUploader uploader) {
    this.uploader = uploader;
  }

  public final Object run() {
    return (Boolean) new GoToPreviousFolderTask(this).submitAndWait(uploader.settings);
  }
}
