package com.lannefen.imageuploader.gui.listviews.selection;

/**
 * Thrown by a SelectionListener to veto a selection change.
 */
public final class DeniedSelectionChangeException extends Exception {
    private static final long serialVersionUID = 1L;
}
