/*
 * Stops the uploader's main panel, reaching it through the ParentStopAction passed in, and returns
 * null.
 */
package com.lannefen.imageuploader;

final class ParentStopTask extends com.lannefen.imageuploader.threading.Task {
  private ParentStopAction parent;

  ParentStopTask(ParentStopAction parent) {
    super();
    this.parent = parent;
  }

  @Override
  public final Object perform() {
    parent.uploader.mainPanel.stop();

    return null;
  }
}
