/*
 * Privileged action that runs a SelectionQueryTask for its owner and returns the task's result
 * cast to Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class SelectionQueryAction implements PrivilegedAction<Boolean> {
   final ImageUploader owner;

   SelectionQueryAction(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Boolean run() {
      return (Boolean)(new SelectionQueryTask(this)).execute();
   }
}
