/*
 * Handles the per-item popup commands, using the target item and index that ListViewContextMenu
 * stored in show: it opens the item, starts the image or description editor, or toggles the check
 * of the selection.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContextMenuEditListener implements ActionListener {
    private ListViewContextMenu menu;

    ContextMenuEditListener(ListViewContextMenu menu) {
        this.menu = menu;
    }

    public final void actionPerformed(final ActionEvent event) {
        final MenuCommand command = MenuCommand.forName(event
                .getActionCommand());

        // Any other command is ignored without error.
        if (command == MenuCommand.Open) {
            menu.targetItem.open();
        } else if (command == MenuCommand.Edit) {
            menu.viewDelegate.editImageButtonClicked(menu.targetIndex, null);
        } else if (command == MenuCommand.EditDescription) {
            menu.viewDelegate.editDescriptionButtonClicked(menu.targetIndex,
                    null);
        } else if (command == MenuCommand.Check) {
            menu.viewDelegate.toggleCheckSelected();
        }

    }

}
