/*
 * Image-handling failure identified by an int code. toString maps codes 1 to 14 to fixed texts,
 * and any other code, including the default -1, to a generic message. Only codes 2 and 11 use the
 * extra fields: 2 appends detail and the exception class, and 11 embeds detail as a file name.
 */
package com.lannefen.imageuploader.imaging;

/**
 * The exception is thrown when error occurred while image handling.
 */
public final class DecodeException extends Exception {
   static final long serialVersionUID = 1;
   protected int errorCode = -1;
   protected String detail = "";
   protected Class exceptionClass = null;
      
   public DecodeException(int errorCode, String detail, Class exceptionClass) {
      this.errorCode = errorCode;
      this.detail = detail;
      this.exceptionClass = exceptionClass;
   }
   
   /**
    * Leaves detail empty and exceptionClass null, so code 2 built this way reads "...with the
    * message: ; and the exception class is null".
    */
   public DecodeException(int errorCode) {
      this.errorCode = errorCode;
   }
   
   /**
    * Get exception details.
    * @return exception details.
    */
   public final String toString() {
      switch (errorCode) {
         case 1:
            return "The file format is not supported";
         case 2:
            return "Unspecified error occurred with the message: " + detail + "; and the exception class is " + exceptionClass;
         case 3:
            return "Image waiting timeout has expired";
         case 4: 
            return "Image thread waiting timeout has expired";
         case 5:
            return "The result image is null";
         case 6:
            return "No class definition found";
         case 7:
            return "Memory problem occurred";
         case 8:
            return "The reading threadis dead";
         case 9:
            return "Color format is not supported";
         case 10:
            return "Problem occurred while reading file";
         case 11:
            return "The file " + detail + " was not found";
         case 12:
            return "No exif data in such format";
         case 13:
            return "No exif data found";
         case 14:
            return "No system icon found";
      }
      
      return "Some unspecified error occurred";
   }

   /**
    * @see java.lang.Exception#getMessage()
    */
   public final String getMessage() {
      // Returns the same code-based text as toString, so callers see one message whichever method
      // they use.
      return toString();
   }
}
