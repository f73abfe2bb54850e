package com.lannefen.imageuploader.util;

/**
 * The pane a view, sort or focus call applies to; its name is passed to the page's script.
 */
public enum UploadEventType {
    FolderPane,
    UploadPane
}
