package com.lannefen.imageuploader.errorhandling;

/**
 * Be thrown when an attempt of accessing a non-existent element occured.
 */
public final class NonExistentElementException extends Exception {
   private int index = 0;
   private String messagePrefix = "Can not access to non-existent element: ";
   
   /**
    * Creates NonExistentElementException object.
    */
   public NonExistentElementException(int elemIndex) {
      index = elemIndex;
   }
   
   /**
    * Built on each call from the prefix and the index. For example, index 3 gives "Can not access
    * to non-existent element: 3".
    */
   public final String getMessage() {
      return messagePrefix + index;
   }
}
