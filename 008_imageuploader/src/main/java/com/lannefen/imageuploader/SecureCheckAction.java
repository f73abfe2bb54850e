package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class SecureCheckAction implements PrivilegedAction {

  final ImageUploader uploader;

  SecureCheckAction(ImageUploader uploader) {
    this.uploader = uploader;
  }

  /**
   * Waits for the task and returns its Boolean result.
   */
  public final Object run() {
    return (Boolean) new SecureCheckTask(this).submitAndWait(uploader.settings);
  }
}
