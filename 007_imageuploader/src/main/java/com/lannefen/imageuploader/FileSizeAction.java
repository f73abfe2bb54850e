/*
 * Privileged action that passes itself, with its owner and index, to a FileSizeTask and returns
 * the result cast to Long.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class FileSizeAction implements PrivilegedAction<Long> {
   final int index;
   final ImageUploader owner;

   FileSizeAction(ImageUploader uploader, int index) {
      this.owner = uploader;
      this.index = index;
   }

   public final Long run() {
      return (Long)(new FileSizeTask(this)).execute();
   }
}
