package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class DebugCheckAction implements PrivilegedAction {

  final ImageUploader uploader;

  DebugCheckAction(ImageUploader uploader) {
    this.uploader = uploader;
  }

  /**
   * Waits for the task and returns its Boolean result.
   */
  public final Object run() {
    return (Boolean) new DebugCheckTask(this).submitAndWait(uploader.settings);
  }
}
