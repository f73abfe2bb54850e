package com.lannefen.imageuploader.util;

/**
 * What the upload progress counts: the bytes of the packages sent, or the sizes of the source
 * files.
 */
public enum ProgressBasis {
    ByPackageSize,
    BySourceSize
}
