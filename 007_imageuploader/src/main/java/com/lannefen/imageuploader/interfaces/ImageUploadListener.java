/*
 * Callback contract between the uploader and its host. It covers progress reports carrying item
 * and statistics IDs, abort polling through isAborted, messages and item events. It also covers
 * license checks that may throw NoValidLicenseException, notices that the upload started or items
 * were added, and per-type processing filters. Three confirmation prompts each return a boolean
 * answer. The interface fixes only signatures; when each method runs depends on its callers.
 */
package com.lannefen.imageuploader.interfaces;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.errorhandling.NoValidLicenseException;
import com.lannefen.imageuploader.util.ItemType;

import java.util.EventListener;

public interface ImageUploadListener extends EventListener {

   /**
    *  Invokes when ImageUploader progress updates.
    */
   public void onProgress(int progressType, int itemID, long currentValue, long totalValue, int statisticsChangeID, Object additionalInfo);
   
   public boolean isAborted();
   /**
    *  Invokes when ImageUploader has to display a message.
    */
   public void onMessage(int level, String title, String message);
   /**
    *  Invokes when ItemHolder event occurs.
    */
   public void onItemEvent(int eventID, String name, String path, int itemID, int collectionItemIndex);
   /**
    *  Invokes when license check is necessary.
    */
   public boolean checkLicense(String licenseType) throws NoValidLicenseException;
   
   public void onUploadStarted();
   
   public void onItemsAdded(ImageEntry[] array);
   
   public boolean shouldProcess(ItemType itemType);
   
   public boolean isAllowed(int itemType);
   
   public boolean confirm(int flags, String question);
   
   public boolean confirmWithDetails(int itemID, int collectionItemIndex, int statisticsChangeID, String message, String details);
   
   public boolean confirmWithLimits(int flags, String question, int configIndex, int countLimit, int limitValue, String message);
}
