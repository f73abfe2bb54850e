/*
 * Abort signal carrying the stage at which work stopped. toString maps stages 1 to 3 to specific
 * texts and maps stage 0 or any other value to the plain "Operation aborted" text, while getStage
 * returns the raw value.
 */
package com.lannefen.imageuploader.errorhandling;

/**
 * An exception thrown when operation was aborted while ImageUploader session
 */
public final class OperationAbortedException extends Exception {
   static final long serialVersionUID = 1;
   private int m_stage;

   public OperationAbortedException(int stage) {
      m_stage = stage;
   }

   public final String toString() {      
      switch (m_stage) {
         case 0: return "Operation aborted";
         case 1: return "Operation aborted while preparing data";
         case 2: return "Operation aborted while uploading";
         case 3: return "Operation aborted while waiting for reupload";
      }
      
      return "Operation aborted";
   }
   
   public final int getStage() {
      return m_stage;
   }
}
