/*
 * Listener for the upload lifecycle. It receives state-change reports with a type string,
 * counters, item ID and name, plus start, stop, pause (with a reupload type), resume and finish
 * notices. It also answers state queries and three status checks shaped like ImageUploadListener's
 * confirmation prompts, each returning a boolean.
 */
package com.lannefen.imageuploader.interfaces;

import java.util.EventListener;

public interface UploadStateListener extends EventListener {

   /**
    *  Called when upload state changes
    */
   public void onStateChanged(String typeString, int currentValue, int totalValue, int itemID, String name);
   
   public void onStart();
   
   public void onStop();
   
   public void onPause(int reuploadType);
   
   public void onResume();
   
   public void onFinish();
   
   public boolean isPaused();
   
   public boolean isFinished();
   
   public boolean isEnabled(int currentValue);
   
   public boolean checkStatus(int flags, String question);

   public boolean checkDetailedStatus(int itemID, int collectionItemIndex, int statisticsChangeID, String message, String details);
   
   public boolean checkFullStatus(int itemID, String message, int collectionItemIndex, int countLimit, int limitValue, String details);
}
