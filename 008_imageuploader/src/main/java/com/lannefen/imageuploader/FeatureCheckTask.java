package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tasks.SyncTask;

final class FeatureCheckTask extends SyncTask {

  private FeatureCheckAction action;
  
  FeatureCheckTask(FeatureCheckAction action) {
    this.action = action;
  }
 
  public final Object compute() {
    // The result is whether UploaderCore accepts the feature name as a path.
    return new Boolean(UploaderCore.isAcceptedPath(action.featureName));
  }
}
