/*
 * Checked exception whose only content is the message given to its constructor.
 */
package com.lannefen.imageuploader.errorhandling;

public final class NotifyException extends Exception {
   static final long serialVersionUID = 1;
   
   public NotifyException(String param) {
      super(param);
      
   }
}
