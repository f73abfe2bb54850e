/*
 * Decides, item by item, whether a file may join the queue, and records why loading should stop.
 * checkItem first polls the progress dialog for cancel, stop or skip. Then, while the counters are
 * active, it applies the PropertyManager rules in a fixed order: file count, total size,
 * animation, file masks, per-file size and image dimensions. Count and total-size violations set
 * resultCode to 1 so ItemGroup stops, and a cancel sets 2. Folders are expanded through
 * ItemGroup.loadChildren with this same checker, so the caller's addCounters totals span every
 * level.
 */
package com.lannefen.imageuploader.itemholdermanagement;

import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import java.util.regex.Matcher;

public final class ItemLimitChecker {
   private PropertyManager settings;

   /**
    * Running item count and byte total. A -1 in either one skips every rule check in checkItem and
    * makes setCounters and addCounters do nothing.
    */
   private int itemCount = -1;
   private long totalSize = -1;
   /**
    * A rule shows its message box only while this is true, and showing one clears it. A checker
    * therefore shows at most one box in total, and one built by the first constructor shows none.
    */
   private boolean limitReported = false;
   /**
    * Starts at 0 and is only ever set to 1 (interrupted) or 2 (canceled), never reset. A stop or
    * cancel therefore stays visible to every later getResultCode call.
    */
   private int resultCode;

   public ItemLimitChecker(PropertyManager properties) {
      settings = properties;
      itemCount = -1;
      totalSize = -1;
      limitReported = false;
   }
   
   /**
    * Starts with active counters, such as the count and size already queued, so limits are
    * enforced from there and messages may be shown.
    */
   public ItemLimitChecker(PropertyManager properties, int homeCount, long homeTotalSize) {
      settings = properties;
      itemCount = homeCount;
      totalSize = homeTotalSize;
      limitReported = true;
   }

   /**
    * Replaces the totals only when counting is already active; a checker built with -1 counters
    * stays unlimited.
    */
   public final void setCounters(int homeCount, long homeTotalSize) {
      if (itemCount != -1 && totalSize != -1) {
         itemCount = homeCount;
         totalSize = homeTotalSize;
      }
   }
   
   public final void addCounters(int plusHomeCount, long plusHomeTotalSize) {
      if (itemCount != -1 && totalSize != -1) {
         itemCount += plusHomeCount;
         totalSize += plusHomeTotalSize;
      }
   }
   
   public final int getResultCode() {
      return resultCode;
   }
   
   /**
    * 
    * @param item
    * @return true if the item passed all checks and can be added to the queue; false otherwise.
    */
   public final boolean checkItem(ItemHolder item) {
      // Available items are judged one by one. An unavailable item is treated as an ItemGroup and
      // expanded in the else branch.
      if (item.isAvailable()) {
         // Consulted only for items with a parent while the dialog is visible. Cancel is tested
         // before stop, and both come before any rule.
         if (item.getParent() != null && ErrorReporter.getProgressDialog() != null && ErrorReporter.getProgressDialog().isVisible()) {
            ErrorReporter.getProgressDialog().setItemName(item.getDisplayName());
            if (ErrorReporter.getProgressDialog().isCanceled()) {
               resultCode = 2; // canceled
               return false;
            }
            if(ErrorReporter.getProgressDialog().isStopped()) {
               resultCode = 1; // interrupted
               return false;
            }
            // A skip rejects just this item and is cleared at once, so the next item is checked
            // normally; resultCode is left unchanged.
            if (ErrorReporter.getProgressDialog().isSkipped()) {
               ErrorReporter.getProgressDialog().clearSkip();
               return false; // skip
            }
         }
         
         if (itemCount != -1 && totalSize != -1) {
            // The count is compared before this item is added, because the caller's addCounters
            // runs only after acceptance. With a limit of 10 and 10 already counted, the eleventh
            // item is rejected and loading is interrupted.
            if (settings.getMaxFileCount() > 0 &&
                (itemCount >= settings.getMaxFileCount())) {
               if (limitReported && settings.getMaxFileCountMessage().length() > 0) {
                  // quoteReplacement keeps a dollar sign or backslash in the item name from being
                  // read specially by replaceAll.
                  String message = settings.getMaxFileCountMessage().replaceAll("\\[Name\\]", Matcher.quoteReplacement(item.getDisplayName()));
                  message = message.replaceAll("\\[Limit\\]", new Long(settings.getMaxFileCount()).toString());
                  ErrorReporter.showMessage(settings.getContext().uploader.getParentFrame(), message, settings.getMessageBoxOptions());
                  limitReported = false;
               }
               settings.getContext().uploader.onStateChanged("ERROR", itemCount, settings.getMaxFileCount(), 7, item.getFileName());
               resultCode = 1; // interrupted
               return false;
            }
         // The sum includes this item. With a limit of 1,000,000, a total of 900,000 and a
         // 150,000-byte file, the sum is 1,050,000, so the file is rejected and loading is
         // interrupted.
         if (settings.getMaxTotalFileSize() > 0 &&
            (totalSize + item.getFileSize()) > settings.getMaxTotalFileSize()) {
            if (limitReported && settings.getMaxTotalFileSizeMessage().length() > 0) {
               String message = settings.getMaxTotalFileSizeMessage().replaceAll("\\[Name\\]", Matcher.quoteReplacement(item.getDisplayName()));
               // Limits are shown in whole kilobytes by integer division: 2,097,152 bytes shows as
               // 2048, and anything under 1024 bytes shows as "< 1".
               Integer limit = settings.getMaxTotalFileSize() / 1024;
               message = message.replaceAll("\\[Limit\\]", limit.intValue() < 1 ? "< 1" : limit.toString());
               ErrorReporter.showMessage(settings.getContext().uploader.getParentFrame(), message, settings.getMessageBoxOptions());
               limitReported = false;
            }
            settings.getContext().uploader.onStateChanged("ERROR", (int)totalSize, settings.getMaxTotalFileSize(), 8, item.getFileName());
            resultCode = 1; // interrupted
            return false;
         }
         // The remaining rules reject only this item and leave resultCode unchanged, so loading
         // continues. Animated files and mask mismatches are refused without an onStateChanged
         // report.
         if (item.isAnimated()) {
            if (limitReported && settings.getAnimatedFileMessage().length() > 0) {
              String message = settings.getAnimatedFileMessage();
              ErrorReporter.showMessage(settings.getContext().uploader.getParentFrame(), message, settings.getMessageBoxOptions());
              limitReported = false;
           }
           return false;
         }
         // A path must match the include mask and must not match the exclude mask.
         if (!ErrorReporter.matchesMask(item.getFile().getAbsolutePath(), settings.getFileMask()) ||
            ErrorReporter.matchesMask(item.getFile().getAbsolutePath(), settings.getExcludeFileMask())) {
            return false;
         }
         // Per-file size rules report the file size and the configured limit. The dimension rules
         // below report the image's width and height instead.
         if (item.isTooLarge()) {
            if (limitReported && settings.getMaxFileSizeMessage().length() > 0) {
               String message = settings.getMaxFileSizeMessage().replaceAll("\\[Name\\]", Matcher.quoteReplacement(item.getDisplayName()));
               Integer limit = settings.getMaxFileSize() / 1024;
               message = message.replaceAll("\\[Limit\\]", limit.intValue() < 1 ? "< 1" : limit.toString());
               ErrorReporter.showMessage(settings.getContext().uploader.getParentFrame(), message, settings.getMessageBoxOptions());
               limitReported = false;
            }
            settings.getContext().uploader.onStateChanged("ERROR", (int)item.getFileSize(), settings.getMaxFileSize(), 6, item.getFileName());
            return false;
         }
         if (item.isTooSmall()) {
            if (limitReported && settings.getMinFileSizeMessage().length() > 0) {
               String message = settings.getMinFileSizeMessage().replaceAll("\\[Name\\]", Matcher.quoteReplacement(item.getDisplayName()));
               Integer limit = settings.getMinFileSize() / 1024;
               message = message.replaceAll("\\[Limit\\]", limit.intValue() < 1 ? "< 1" : limit.toString());
               ErrorReporter.showMessage(settings.getContext().uploader.getParentFrame(), message, settings.getMessageBoxOptions());
               limitReported = false;
            }
            settings.getContext().uploader.onStateChanged("ERROR", (int)item.getFileSize(), settings.getMinFileSize(), 21, item.getFileName());
            return false;
         }
         if (item.exceedsMaxDimensions()) {
            if (limitReported && settings.getMaxImageDimensionsMessage().length() > 0) {
               String message = settings.getMaxImageDimensionsMessage().replaceAll("\\[Name\\]", Matcher.quoteReplacement(item.getDisplayName()));
               message = message.replaceAll("\\[MaxImageHeight\\]", new Long(settings.getMaxImageHeight()).toString());
               message = message.replaceAll("\\[MaxImageWidth\\]", new Long(settings.getMaxImageWidth()).toString());
               message = message.replaceAll("\\[OriginalImageWidth\\]", new Long(item.getWidth()).toString());
               message = message.replaceAll("\\[OriginalImageHeight\\]", new Long(item.getHeight()).toString());
               ErrorReporter.showMessage(settings.getContext().uploader.getParentFrame(), message, settings.getMessageBoxOptions());
               limitReported = false;
            }
            settings.getContext().uploader.onStateChanged("ERROR", item.getWidth(), item.getHeight(), 19, item.getFileName());
            return false;
         }
         if (item.isBelowMinDimensions()) {
            if (limitReported && settings.getMinImageDimensionsMessage().length() > 0) {
               String message = settings.getMinImageDimensionsMessage().replaceAll("\\[Name\\]", Matcher.quoteReplacement(item.getDisplayName()));
               message = message.replaceAll("\\[MinImageHeight\\]", new Long(settings.getMinImageHeight()).toString());
               message = message.replaceAll("\\[MinImageWidth\\]", new Long(settings.getMinImageWidth()).toString());
               message = message.replaceAll("\\[OriginalImageWidth\\]", new Long(item.getWidth()).toString());
               message = message.replaceAll("\\[OriginalImageHeight\\]", new Long(item.getHeight()).toString());
               ErrorReporter.showMessage(settings.getContext().uploader.getParentFrame(), message, settings.getMessageBoxOptions());
               limitReported = false;
            }
            settings.getContext().uploader.onStateChanged("ERROR", item.getWidth(), item.getHeight(), 20, item.getFileName());
            return false;
         }            
         }
         // Reached after every rule passes, or directly when the counters are -1, in which case
         // only the dialog checks applied.
         return true;
      } else {
         // The folder's items are checked with this same checker, sharing its counters, message
         // flag and resultCode. If the folder already holds children, loadChildren returns true
         // without checking or counting them.
         ItemGroup curFolder = (ItemGroup)item;
         return curFolder.loadChildren(this);
      }
      
   }
   
}
