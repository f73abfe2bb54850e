package com.lannefen.imageuploader;

/**
 * Undefined is a third value, distinct from both Cmyk and NonCmyk.
 */
enum ColorSpace {
    Undefined,
    Cmyk,
    NonCmyk
}
