/*
 * Privileged action that runs a DirtyQueryTask for its owner and returns the task's result cast to
 * Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class DirtyQueryAction implements PrivilegedAction<Boolean> {
   final ImageUploader owner;

   DirtyQueryAction(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Boolean run() {
      return (Boolean)(new DirtyQueryTask(this)).execute();
   }
}
