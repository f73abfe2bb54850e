package com.lannefen.imageuploader.util;

/**
 * View modes of the folder and upload panes. Ordinals are the model indexes of the view menu
 * commands, and the menu lists the modes in this order.
 */
public enum ViewMode {
    Thumbnails,
    Tiles,
    List,
    Details
}
