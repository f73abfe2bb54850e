/*
 * Privileged action that hands itself, with its owner and name, to an ItemAvailableTask and
 * returns the result as a Boolean; a null result throws when unboxed.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ItemAvailableAction implements PrivilegedAction<Boolean> {
   final String name;
   final ImageUploader owner;

   ItemAvailableAction(ImageUploader uploader, String name) {
      this.owner = uploader;
      this.name = name;
   }

   public final Boolean run() {
      return ((Boolean)(new ItemAvailableTask(this)).execute()).booleanValue();
   }
}
