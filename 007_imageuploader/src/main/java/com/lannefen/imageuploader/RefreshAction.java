/*
 * Privileged action that starts a RefreshTask for its owner through executeAsync and always
 * returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class RefreshAction implements PrivilegedAction<Object> {
   final ImageUploader owner;

   RefreshAction(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Object run() {
      (new RefreshTask(this)).executeAsync();
      return null;
   }
}
