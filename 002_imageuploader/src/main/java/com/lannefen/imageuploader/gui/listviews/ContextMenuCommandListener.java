/*
 * Handles the popup's menu-wide commands. It turns the action command string back into a
 * MenuCommand, then switches the view mode, changes the list's sort key, or checks, unchecks or
 * removes all items. A view change goes to the folder side or the upload side, chosen by the
 * delegate's folder mode, and ends by refreshing that side's view.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.common.ColumnType;
import com.lannefen.imageuploader.common.ViewMode;
import com.lannefen.imageuploader.gui.folders.FolderContentView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContextMenuCommandListener implements ActionListener {
    private ListViewContextMenu menu;

    ContextMenuCommandListener(ListViewContextMenu menu) {
        this.menu = menu;
    }

    public final void actionPerformed(final ActionEvent event) {
        // forName throws for a string that is not a MenuCommand constant name, so only items built
        // with such names may use this listener.
        final MenuCommand command = MenuCommand.forName(event
                .getActionCommand());

        switch (command) {
            case ViewThumbnails:
            case ViewTiles:
            case ViewList:
            case ViewDetails:
                if (menu.viewDelegate.isFolderMode()) {
                    // The menuIndex of a view command is its ViewMode ordinal, so ViewTiles maps
                    // back to ViewMode.Tiles through values().
                    menu.context.thumbnailMode
                            .setValue(ViewMode.values()[command.menuIndex]);
                    menu.context.uiHolder.getMainView().refreshFolderView();
                } else {
                    menu.context.listMode
                            .setValue(ViewMode.values()[command.menuIndex]);
                    menu.context.uiHolder.getMainView().refreshUploadView();
                }
                break;
            case SortByName:
            case SortBySize:
            case SortByType:
            case SortByModified:
            case SortByDimensions:
                // Sort commands carry a ColumnType ordinal; SortBySize, for example, yields
                // ColumnType.Size.
                menu.viewDelegate
                        .getListView()
                        .setSortKey(
                                ColumnType.values()[command.menuIndex]);
                break;
            case CheckAll:
            case UncheckAll:
                if (menu.viewDelegate.isFolderMode()) {
                    ((FolderContentView) menu.viewDelegate
                            .getFolderView())
                            .setAllChecked(event.getActionCommand() == MenuCommand.CheckAll
                                    .toString());
                } else {
                    // Outside folder mode either command clears the upload list; in that mode the
                    // menu hides check all and shows only the uncheck-all entry.
                    menu.context.uiHolder.getUploadList().RemoveAllFiles();
                }
                break;
            default:
                // Should never access here
                throw new RuntimeException(
                        "Internal error. Unexpected context menu command: "
                                + event.getActionCommand());
        }
    }

}
