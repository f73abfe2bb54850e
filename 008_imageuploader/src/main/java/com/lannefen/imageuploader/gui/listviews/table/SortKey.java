/*
 * Holds one sort criterion, a column and its direction; the sort model keeps an ordered list of
 * these.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.util.ColumnId;

final class SortKey {
    ColumnId column;
    boolean ascending;
    
    SortKey(SortedItemModel owner, ColumnId column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }
}
