/*
 * Privileged action that runs a ConditionalCloseTask for its owner and returns null, swallowing
 * any Exception so a close failure never reaches the caller.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ConditionalCloseAction implements PrivilegedAction<Object> {
   final ImageUploader owner;

   ConditionalCloseAction(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Object run() {
      try {
         (new ConditionalCloseTask(this)).execute();
      } catch (Exception ignored) {
      }

      return null;
   }
}
