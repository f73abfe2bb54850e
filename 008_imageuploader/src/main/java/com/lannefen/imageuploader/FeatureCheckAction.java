/*
 * Privileged action holding an uploader and a feature name; run submits a FeatureCheckTask with
 * the uploader's settings, waits, and returns its result cast to Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class FeatureCheckAction implements PrivilegedAction {

  final String featureName;

  final ImageUploader uploader;

  FeatureCheckAction(ImageUploader uploader, String featureName) {
    this.uploader = uploader;
    this.featureName = featureName;
  }

  public final Object run() {
    return (Boolean) new FeatureCheckTask(this).submitAndWait(uploader.settings);
  }

}
