/*
 * Checked exception that carries only the message string given at construction.
 */
package com.lannefen.imageuploader.errorhandling;

public final class ResourceException extends Exception {
   static final long serialVersionUID = 1;
   
   public ResourceException(String param) {
      super(param);
      
   }   
}
