/*
 * Runs the menu-wide context menu commands. The action command string is turned back into a
 * MenuCommand, and each case reads the owning ListViewContextMenu's config, delegate, clipboard
 * helper and captured image to change a setting or call the host component. Add and paste act only
 * in flow mode; otherwise they do nothing.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.gui.filepane.FileListPane;
import com.lannefen.imageuploader.gui.filepane.UploadListView;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.util.FolderPath;
import com.lannefen.imageuploader.util.ViewMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class ContextMenuActionHandler implements ActionListener {
    private ListViewContextMenu owner;

    ContextMenuActionHandler(ListViewContextMenu popupmenu) {
        owner = popupmenu;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        MenuCommand action = MenuCommand.fromName(actionevent.getActionCommand());

        switch (action) {
            // Commands with no case here, such as Open or SortByNone, throw. The menu gives those
            // items other listeners or none.
            default:
                throw new RuntimeException((new StringBuilder()).append("Internal error. Unexpected context menu command: ").append(actionevent.getActionCommand()).toString());

            case ViewThumbnails:
            case ViewTiles:
            case ViewList:
            case ViewDetails:
                if (owner.delegate.isPanelMode()) {
                    // modelIndex is the ViewMode ordinal, so ViewTiles maps back to
                    // ViewMode.Tiles. Panel mode sets the folder pane's mode; otherwise the upload
                    // pane's mode is set and that view is resynced.
                    owner.config.folderPaneViewMode.setValue(ViewMode.values()[action.modelIndex]);
                    owner.config.panelHolder.getHostComponent().syncFolderView();
                } else {
                    owner.config.uploadPaneViewMode.setValue(ViewMode.values()[action.modelIndex]);
                    owner.config.panelHolder.getHostComponent().syncUploadView();
                }

                return;

            case SortByName:
            case SortBySize:
            case SortByType:
            case SortByModified:
            case SortByDimensions:
                // modelIndex is the ColumnId ordinal, e.g. SortBySize gives ColumnId.Size, which
                // becomes the list's cell layout.
                owner.delegate.getList().setCellLayout(ColumnId.values()[action.modelIndex]);
                return;

            case AddFiles:
                if (owner.delegate.isFlowMode()) {
                    owner.config.panelHolder.getHostComponent().showAddFilesDialog();
                    return;
                }
                break;
            case AddFolders:
                if (owner.delegate.isFlowMode()) {
                    owner.config.panelHolder.getHostComponent().showAddFoldersDialog();
                    return;
                }
                break;

            case OpenContainingFolder:
                // selectedImage is the item that show() found under the click. This menu item is
                // visible only when something is selected, so show() has set it.
                owner.config.panelHolder.getHostComponent().navigateToItemFolder( new FolderPath(owner.selectedImage.getFile()), owner.selectedImage);
                return;

            case Paste:
                if (owner.delegate.isFlowMode()) {
                    // Paste image from clipboard
                    ImageEntry imageEntry = owner.clipboardHelper.getClipboardImage();
                    if (imageEntry == null)
                        return;

                    ArrayList imageEntries = new ArrayList();
                    imageEntries.add(imageEntry);
                    ((UploadListView) owner.delegate.getOwnerPane()).addItems(owner.delegate.getOwnerPane().getModel().getCount(), imageEntries);
                    return;
                }
                break;
            case CheckAll:
            case UncheckAll:
                if (owner.delegate.isPanelMode()) {
                    ((FileListPane) owner.delegate.getOwnerPane()).refreshList(actionevent.getActionCommand() == MenuCommand.CheckAll.toString());
                } else {
                    // Outside panel mode the menu never shows check-all, so this branch runs for
                    // uncheck-all, and it removes every file from the uploader.
                    owner.config.panelHolder.getUploader().RemoveAllFiles();
                }
        }
    }
}
