package com.lannefen.imageuploader.gui.listviews.selection;

/**
 * Asked before each selection change; throwing vetoes it.
 */
public interface SelectionListener {
    void checkSelectionChange(SelectionRequest request) throws DeniedSelectionChangeException;
}
