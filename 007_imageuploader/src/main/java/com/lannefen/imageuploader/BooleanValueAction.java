/*
 * Privileged action that hands itself, with its owner and name, to a BooleanValueTask and returns
 * the result cast to Boolean, null included.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class BooleanValueAction implements PrivilegedAction<Boolean> {
   final String name;
   final ImageUploader owner;

   BooleanValueAction(ImageUploader uploader, String name) {
      this.owner = uploader;
      this.name = name;
   }

   public final Boolean run() {
      return (Boolean)(new BooleanValueTask(this)).execute();
   }
}
