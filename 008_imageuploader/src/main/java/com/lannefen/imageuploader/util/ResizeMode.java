package com.lannefen.imageuploader.util;

/**
 * How an image is fitted to a target size: within both sides, to the width or the height only,
 * at its own size, or within the box turned to the image's orientation.
 */
public enum ResizeMode {
    Fit,
    Width,
    Height,
    ActualSize,
    OrientationalFit
}
