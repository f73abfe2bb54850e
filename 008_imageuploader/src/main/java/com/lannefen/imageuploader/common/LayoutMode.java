package com.lannefen.imageuploader.common;

/**
 * Panes the uploader shows: the upload pane alone, the folder and upload panes, or these with the
 * folder tree.
 */
public enum LayoutMode {
    OnePane,
    TwoPanes,
    ThreePanes
}
