/*
 * Privileged action that hands itself, with its owner and name, to an ItemCheckTask and returns
 * the result cast to Boolean, null included.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ItemCheckAction implements PrivilegedAction<Boolean> {
   final String name;
   final ImageUploader owner;

   ItemCheckAction(ImageUploader uploader, String name) {
      this.owner = uploader;
      this.name = name;
   }

   public final Boolean run() {
      return (Boolean)(new ItemCheckTask(this)).execute();
   }
}
