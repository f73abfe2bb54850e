/*
 * Privileged action that hands itself, with its owner and name, to a BooleanResultTask and returns
 * that result as a Boolean; a null result throws NullPointerException when unboxed.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class BooleanResultAction implements PrivilegedAction<Boolean> {
   final String name;
   final ImageUploader owner;

   BooleanResultAction(ImageUploader uploader, String name) {
      this.owner = uploader;
      this.name = name;
   }

   public final Boolean run() {
      return ((Boolean)(new BooleanResultTask(this)).execute()).booleanValue();
   }
}
