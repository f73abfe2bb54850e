package com.lannefen.imageuploader.gui.listviews.transfer;

import java.util.List;

import javax.swing.JComponent;

/**
 * What a list view drag carries inside the applet: the view it started from and its items.
 */
final class ItemTransferData {
    final JComponent source;
    final List items;

    ItemTransferData(JComponent source, List items) {
        this.source = source;
        this.items = items;
    }
}
