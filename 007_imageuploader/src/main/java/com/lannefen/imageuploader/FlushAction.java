/*
 * Privileged action that runs a FlushTask for its owner, discards any Exception it throws, and
 * always returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class FlushAction implements PrivilegedAction<Object> {
   final ImageUploader owner;

   FlushAction(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Object run() {
      try {
         (new FlushTask(this)).execute();
      } catch (Exception ignored) {
      }

      return null;
   }
}
