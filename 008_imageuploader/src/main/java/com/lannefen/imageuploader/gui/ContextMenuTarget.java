package com.lannefen.imageuploader.gui;

/**
 * A component registered with the dialog helper, told what changed: bit 1 for texts, bit 2 for
 * icons.
 */
public interface ContextMenuTarget {
    void refreshLabels(int changes);
}
