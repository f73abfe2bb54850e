/*
 * Upload states of an item; ThumbnailItem treats Queued and Uploading as busy.
 */
package com.lannefen.imageuploader;

public enum ItemState {

  Default, Queued, Uploading

}
