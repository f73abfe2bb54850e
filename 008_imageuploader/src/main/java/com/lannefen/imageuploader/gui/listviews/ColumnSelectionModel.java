/*
 * Forces the table's column selection to report only the Name column as selected. Selection
 * changes from clicks are still stored by the inherited model, but every query answers from the
 * Name column's position, so row highlighting always lands on that column.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.util.ColumnId;

import javax.swing.DefaultListSelectionModel;

final class ColumnSelectionModel extends DefaultListSelectionModel {
    private ListTable table;

    ColumnSelectionModel(ListTable table) {
        this.table = table;
    }

    public final int getMinSelectionIndex() {
        return this.table.convertColumnIndexToView(this.table.getColumnIndex(ColumnId.Name));
    }

    public final int getMaxSelectionIndex() {
        return this.table.convertColumnIndexToView(this.table.getColumnIndex(ColumnId.Name));
    }

    public final boolean isSelectedIndex(int index) {
        try {
            index = this.table.convertColumnIndexToModel(index);
            return this.table.getColumnType(index) == ColumnId.Name;
        } catch (IndexOutOfBoundsException e) {
            // A view index outside the current columns counts as unselected instead of letting the
            // lookup exception escape to the caller.
            return false;
        }
    }
}
