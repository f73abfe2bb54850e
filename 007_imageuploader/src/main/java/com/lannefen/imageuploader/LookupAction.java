/*
 * Privileged action that passes itself, with its owner and index, to a LookupTask and returns the
 * result cast to String.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class LookupAction implements PrivilegedAction<String> {
   final int index;
   final ImageUploader owner;

   LookupAction(ImageUploader uploader, int index) {
      this.owner = uploader;
      this.index = index;
   }

   public final String run() {
      return (String)(new LookupTask(this)).execute();
   }
}
