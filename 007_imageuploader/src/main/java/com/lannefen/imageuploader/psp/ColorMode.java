/*
 * Any value except Generic makes PspImages size tiles for JPEG color.
 */
package com.lannefen.imageuploader.psp;

public enum ColorMode {
    Generic,
    CmykJpeg,
    YcckJpeg;
}
