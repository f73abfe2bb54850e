package com.lannefen.imageuploader.gui.listviews.selection;

/**
 * A selection change asked of the SelectionModel: the row it is about, and whether it may stand when
 * the pressed point lies outside that row's item.
 */
public final class SelectionRequest {
    private final int rowIndex;
    private final boolean outsideAllowed;

    SelectionRequest(int rowIndex, boolean outsideAllowed) {
        this.rowIndex = rowIndex;
        this.outsideAllowed = outsideAllowed;
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    public boolean isOutsideAllowed() {
        return this.outsideAllowed;
    }
}
