package com.lannefen.imageuploader.util;

/**
 * Columns of the details view and the keys a pane can be sorted by. Declaration order is the
 * column order, and ordinals are the model indexes of the sort menu commands.
 */
public enum ColumnId {
    Name,
    Info,
    Size,
    Type,
    Modified,
    Dimensions;

    /**
     * Matches a constant name, ignoring case. Any other value throws IllegalArgumentException.
     */
    public static ColumnId parse(String value) {
        ColumnId[] ids = values();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].name().equalsIgnoreCase(value))
                return ids[i];
        }
        throw new IllegalArgumentException("unknown column: " + value);
    }
}
