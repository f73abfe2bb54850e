/*
 * Enumeration of three levels, All, LowPriority and None, with no behavior of its own.
 */
package com.lannefen.imageuploader;

public enum ImageUploader$34 {
    All,
    LowPriority,
    None
}
