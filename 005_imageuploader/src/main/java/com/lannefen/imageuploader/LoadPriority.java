/*
 * Three load priority levels, All, LowPriority and None, with ordinals 0, 1 and 2.
 */
package com.lannefen.imageuploader;

public enum LoadPriority {
    All,

    LowPriority,

    None
}
