package com.lannefen.imageuploader.util;

/**
 * What a converter sends for a file: nothing, the source file, a resized thumbnail, the file's
 * icon, or the source file packed in a zip.
 */
public enum ItemType {
    None,
    SourceFile,
    Thumbnail,
    Icon,
    Zip
}
