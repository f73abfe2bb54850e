/*
 * Privileged action that starts a ShutdownTask for its owner through executeAsync and always
 * returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ShutdownAction implements PrivilegedAction<Object> {
   final ImageUploader owner;

   ShutdownAction(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Object run() {
      (new ShutdownTask(this)).executeAsync();
      return null;
   }
}
