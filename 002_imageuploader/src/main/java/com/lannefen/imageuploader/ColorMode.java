/*
 * Enumerates the three color modes Undefined, Cmyk and NonCmyk.
 */
package com.lannefen.imageuploader;

enum ColorMode {
    Undefined,
    Cmyk,
    NonCmyk
}
