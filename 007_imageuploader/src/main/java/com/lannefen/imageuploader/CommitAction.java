/*
 * Privileged action that runs a CommitTask for its owner through execute, discards any result, and
 * always returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class CommitAction implements PrivilegedAction<Object> {
   final ImageUploader owner;

   CommitAction(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Object run() {
      (new CommitTask(this)).execute();
      return null;
   }
}
