package com.lannefen.imageuploader.util;

/**
 * Resampling quality of a resize, from the fastest to the smoothest.
 */
public enum ResizeQuality {
    Low,
    Medium,
    High
}
