package com.lannefen.imageuploader.util;

/**
 * Position of an image within an area, row by row from the top left corner.
 */
public enum Alignment {
    TopLeft,
    TopCenter,
    TopRight,
    CenterLeft,
    Center,
    CenterRight,
    BottomLeft,
    BottomCenter,
    BottomRight
}
