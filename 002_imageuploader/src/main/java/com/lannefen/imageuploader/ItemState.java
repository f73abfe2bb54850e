/*
 * Item upload state; ImageItem treats Queued and Uploading as in progress.
 */
package com.lannefen.imageuploader;

public enum ItemState {
  Default, Queued, Uploading;
  private ItemState() {
  }
}
