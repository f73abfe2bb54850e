/*
 * Names every popup command. The constant name doubles as the menu item's action command, and the
 * sort and view constants carry the ordinal of the ColumnType or ViewMode they stand for.
 */
package com.lannefen.imageuploader.gui.listviews;

enum MenuCommand {
	Open, Edit, EditDescription, Check, CheckAll, UncheckAll, SortByNone, SortByName(
			com.lannefen.imageuploader.common.ColumnType.Name.ordinal()), SortBySize(
			com.lannefen.imageuploader.common.ColumnType.Size.ordinal()), SortByType(
			com.lannefen.imageuploader.common.ColumnType.Type.ordinal()), SortByModified(
			com.lannefen.imageuploader.common.ColumnType.Modified.ordinal()), SortByDimensions(
			com.lannefen.imageuploader.common.ColumnType.Dimensions.ordinal()), ViewThumbnails(
			com.lannefen.imageuploader.common.ViewMode.Thumbnails.ordinal()), ViewTiles(
			com.lannefen.imageuploader.common.ViewMode.Tiles.ordinal()), ViewList(
			com.lannefen.imageuploader.common.ViewMode.List.ordinal()), ViewDetails(
			com.lannefen.imageuploader.common.ViewMode.Details.ordinal());

	public static MenuCommand forName(String name) {
		// Throws IllegalArgumentException for a string that matches no constant.
		return Enum.valueOf(MenuCommand.class, name);
	}

	MenuCommand() {
		// Commands with no column or view get -1 as menuIndex.
		this(-1);
	}

	MenuCommand(int menuIndex) {
		this.menuIndex = menuIndex;
	}

	public final int menuIndex;

	/**
	 * Maps a sort key to its command; null, or a key without a case, yields SortByNone, which
	 * selects the hidden marker item.
	 */
	public static MenuCommand forSortKey(com.lannefen.imageuploader.common.ColumnType sortKey) {
		if (sortKey != null) {
			switch (sortKey) {
			case Name:
				return SortByName;
			case Size:
				return SortBySize;
			case Modified:
				return SortByModified;
			case Type:
				return SortByType;
			case Dimensions:
				return SortByDimensions;
			}
		}
		return SortByNone;
	}
}
