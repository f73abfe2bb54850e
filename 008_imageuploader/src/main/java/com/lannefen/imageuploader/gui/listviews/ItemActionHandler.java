/*
 * Handles the per-item context menu commands by passing the clicked index, captured in the owning
 * menu's show(), to the view delegate. Open loads the captured image itself and Check toggles the
 * first selected item. Any other command is ignored here.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Action handler for the context menu items
final class ItemActionHandler implements ActionListener {
    private ListViewContextMenu owner;

    ItemActionHandler(ListViewContextMenu popupmenu) {
        owner = popupmenu;
    }

    public final void actionPerformed(ActionEvent event) {
        MenuCommand action = MenuCommand.fromName(event.getActionCommand());

        if (action == MenuCommand.Open) {
            owner.selectedImage.load();
        } else if (action == MenuCommand.Edit) {
            owner.delegate.editImageButtonClicked(owner.clickedIndex, null);
        } else if (action == MenuCommand.EditDescription) {
            owner.delegate.editDescriptionButtonClicked(owner.clickedIndex, null);
        } else if (action == MenuCommand.Check) {
            owner.delegate.toggleFirstSelected();
        }
    }
}
