package com.lannefen.imageuploader.util;

/**
 * Which entries of a folder FileListing.listFiles keeps: its folders, its files, or every entry
 * that is not hidden.
 */
public enum ListingMode {
    FoldersOnly,
    FilesOnly,
    FoldersAndFiles
}
