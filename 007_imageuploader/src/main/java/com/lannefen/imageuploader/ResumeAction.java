/*
 * Privileged action that runs a ResumeTask for its owner through execute, discards any result, and
 * always returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ResumeAction implements PrivilegedAction<Object> {
   final ImageUploader owner;

   ResumeAction(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Object run() {
      (new ResumeTask(this)).execute();
      return null;
   }
}
