package com.lannefen.imageuploader.imaging.thumbnail;

/**
 * Colour space of the image data a pipeline stage writes. Thumbnails are written as JPEG, whose
 * colour data is YCbCr.
 */
public enum ColorSpaceType {
    YCbCr
}
