/*
 * Four constants, and any code that relies on ordinal() depends on this order.
 */
package com.lannefen.imageuploader;

public enum UploadState {
    Normal, // 0
    Queued, // 1
    Uploading, // 2
    Failed; // 3
}
