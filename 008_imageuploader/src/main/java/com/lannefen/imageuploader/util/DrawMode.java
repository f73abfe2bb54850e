package com.lannefen.imageuploader.util;

/**
 * The look a button or icon is drawn with; each state may have an image of its own.
 */
public enum DrawMode {
    Normal,
    Hovered,
    Pressed,
    NormalFocused,
    HoveredFocused,
    Disabled
}
