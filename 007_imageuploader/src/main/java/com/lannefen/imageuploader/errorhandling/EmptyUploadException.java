/*
 * Checked exception with an optional message; the no-argument constructor leaves the message null.
 */
package com.lannefen.imageuploader.errorhandling;

public final class EmptyUploadException extends Exception {
   public static final long serialVersionUID = 1;
   
   public EmptyUploadException() {}
   
   public EmptyUploadException(final String message) {
      super(message);
   }
}
