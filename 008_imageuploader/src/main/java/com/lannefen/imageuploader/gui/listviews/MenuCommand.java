/*
 * Enumerates the context menu commands. Each constant's name is also the action command string of
 * its menu item, and fromName turns that string back into the constant. View and sort commands
 * carry the ordinal of their ViewMode or ColumnId in modelIndex, which the handler uses to index
 * values(); all other commands hold -1.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.util.ViewMode;

enum MenuCommand {
    Paste,
    OpenContainingFolder,
    AddFiles,
    AddFolders,
    Open,
    Edit,
    EditDescription,
    Check,
    CheckAll,
    UncheckAll,
    SortByNone,
    SortByName(ColumnId.Name.ordinal()),
    SortBySize(ColumnId.Size.ordinal()),
    SortByType(ColumnId.Type.ordinal()),
    SortByModified(ColumnId.Modified.ordinal()),
    SortByDimensions(ColumnId.Dimensions.ordinal()),
    ViewThumbnails(ViewMode.Thumbnails.ordinal()),
    ViewTiles(ViewMode.Tiles.ordinal()),
    ViewList(ViewMode.List.ordinal()),
    ViewDetails(ViewMode.Details.ordinal());

    public final int modelIndex;

    public static MenuCommand fromName(String actionCommand) {
        // Enum.valueOf throws IllegalArgumentException for a name that matches no constant.
        return Enum.valueOf(MenuCommand.class, actionCommand);
    }

    MenuCommand() {
        this(-1);
    }

    MenuCommand(int modelIndex) {
        this.modelIndex = modelIndex;
    }

    /**
     * Inverse of the sort commands' modelIndex: Size gives SortBySize, and null or a column
     * without a case gives SortByNone, whose hidden menu item then becomes the selected one.
     */
    public static MenuCommand fromSortKey(ColumnId columnId) {
        MenuCommand action = SortByNone;
        if (columnId != null) {
            switch (columnId) {
                case Name:
                    action = SortByName;
                    break;
                case Size:
                    action = SortBySize;
                    break;
                case Modified:
                    action = SortByModified;
                    break;
                case Type:
                    action = SortByType;
                    break;
                case Dimensions:
                    action = SortByDimensions;
                    break;
                default:
                    break;
            }
        }
        return action;
    }

}
