package com.lannefen.imageuploader.gui.listviews;

/**
 * Where dragged items would land: before or after the row at index. An index of -1 marks no target.
 */
final class DropTarget {
    final int index;
    final boolean after;

    DropTarget(int index, boolean after) {
        this.index = index;
        this.after = after;
    }
}
