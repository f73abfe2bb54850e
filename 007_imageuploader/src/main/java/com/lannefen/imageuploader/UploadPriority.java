package com.lannefen.imageuploader;

/**
 * Declaration order fixes ordinal() and compareTo for these three constants.
 */
public enum UploadPriority {
   All,
   LowPriority,
   None;
}
