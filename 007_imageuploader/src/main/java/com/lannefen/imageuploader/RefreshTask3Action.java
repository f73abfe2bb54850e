/*
 * Privileged action that starts a RefreshTask3 for its owner through executeAsync and always
 * returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class RefreshTask3Action implements PrivilegedAction<Object> {
   final ImageUploader owner;

   RefreshTask3Action(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final Object run() {
      (new RefreshTask3(this)).executeAsync();
      return null;
   }
}
