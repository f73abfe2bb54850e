package com.lannefen.imageuploader.gui.listviews.selection;

import javax.swing.DefaultListSelectionModel;

/**
 * List selection model that lets its listener veto each change of the selected rows. The request
 * names the lead row of the change; removing rows may stand whatever the pressed point.
 */
public final class SelectionModel extends DefaultListSelectionModel {
    private static final long serialVersionUID = 1L;
    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    private boolean isAllowed(int rowIndex, boolean outsideAllowed) {
        if (this.listener == null)
            return true;
        try {
            this.listener.checkSelectionChange(new SelectionRequest(rowIndex, outsideAllowed));
            return true;
        } catch (DeniedSelectionChangeException e) {
            return false;
        }
    }

    public void setSelectionInterval(int index0, int index1) {
        if (isAllowed(index1, false))
            super.setSelectionInterval(index0, index1);
    }

    public void addSelectionInterval(int index0, int index1) {
        if (isAllowed(index1, false))
            super.addSelectionInterval(index0, index1);
    }

    public void removeSelectionInterval(int index0, int index1) {
        if (isAllowed(index1, true))
            super.removeSelectionInterval(index0, index1);
    }
}
