/*
 * Privileged action that starts a RefreshTask2 for its owner through executeAsync and always
 * returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class RefreshTask2Action implements PrivilegedAction<Object> {
   final ImageUploader owner;

   RefreshTask2Action(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Object run() {
      (new RefreshTask2(this)).executeAsync();
      return null;
   }
}
