/*
 * Privileged action that stores a new view mode in the uploader's thumbnailMode setting and then
 * relayouts the main panel directly, with no task wrapper.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

import com.lannefen.imageuploader.util.ViewMode;

final class SplitPaneSetupAction implements PrivilegedAction {
  private ViewMode viewMode;
  private ImageUploader uploader;

  SplitPaneSetupAction(ImageUploader uploader, ViewMode viewMode) {
    this.uploader = uploader;
    this.viewMode = viewMode;
  }

  public final Object run() {
    ImageUploader uploader = this.uploader;
    ViewMode viewMode = this.viewMode;

    (uploader.settings.thumbnailMode).setValue(viewMode);
    uploader.mainPanel.updateLayout();

    return null;
  }
}
