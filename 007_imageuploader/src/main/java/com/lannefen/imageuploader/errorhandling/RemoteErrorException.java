/*
 * Final CodedUploadException subtype that passes error type, parameter, message, item ID and
 * change ID unchanged to its superclass.
 */
package com.lannefen.imageuploader.errorhandling;

public final class RemoteErrorException extends CodedUploadException {
   static final long serialVersionUID = 1;
   
   public RemoteErrorException(int errorType, String param, String message, int itemID, int changeID) {
      super(errorType, param, message, itemID, changeID);
   }   
}
