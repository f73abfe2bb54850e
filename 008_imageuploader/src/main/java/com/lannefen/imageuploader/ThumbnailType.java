/*
 * Identifies each thumbnail view; ImageEntry keys its caches and tasks by it.
 */
package com.lannefen.imageuploader;

public enum ThumbnailType {
    FolderPaneThumbnail,
    UploadPaneThumbnail,
    FolderPaneTileThumbnail,
    UploadPaneTileThumbnail,
    ListIcon,
    ExtraThumbnail
}
