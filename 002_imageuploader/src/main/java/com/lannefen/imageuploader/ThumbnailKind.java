/*
 * Thumbnail slots per image; their order decides which cached thumbnail gets reused.
 */
package com.lannefen.imageuploader;

public enum ThumbnailKind {
    FolderPaneThumbnail, UploadPaneThumbnail, TileThumbnail, ListIcon,
    ExtraThumbnail;
}
