/*
 * Reports progress of an indexed item as a value against a maximum.
 */
package com.lannefen.imageuploader.upload;

interface ProgressListener {
   void onProgress(int index, float value, float maximum, ProgressInfo point);
}
