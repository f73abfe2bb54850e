package com.lannefen.imageuploader.gui.listviews;

/**
 * A list component that keeps hover state of its own, told when the mouse leaves its items.
 */
interface HoverAware {
    void hoverCleared();
}
