package com.lannefen.imageuploader.interfaces;

import java.util.EventListener;

/**
 * Image data arrives as a String, along with width, height and format.
 */
public interface ImageDataListener extends EventListener {

  /**
   * Receives the data of the current image.
   */    
  public void onImageData(
    int imageWidth,
    int imageHeight,
    String oFormat,
    String imageData);

}
