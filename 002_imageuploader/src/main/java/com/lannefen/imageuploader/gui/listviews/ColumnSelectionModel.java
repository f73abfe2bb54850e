/*
 * Makes the Name column count as the only selected column, whatever selection calls are made. The
 * minimum and maximum both report the view index of the Name column. isSelectedIndex converts the
 * view index to a model index and checks that column's type, so every other column reads as
 * unselected.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.common.ColumnType;

import javax.swing.DefaultListSelectionModel;

final class ColumnSelectionModel extends DefaultListSelectionModel {
  private ItemTable table;

  ColumnSelectionModel(ItemTable table) {
    this.table = table;
  }

  public final int getMinSelectionIndex() {
    return this.table.convertColumnIndexToView(this.table.getColumnIndex(ColumnType.Name));
  }

  public final int getMaxSelectionIndex() {
    return this.table.convertColumnIndexToView(this.table.getColumnIndex(ColumnType.Name));
  }

  public final boolean isSelectedIndex(int column) {
    ColumnType type = this.table.getColumnKindAt(this.table.convertColumnIndexToModel(column));
    boolean selected;
    if(type == ColumnType.Name) {
      selected = true;
    } else {
      selected = false;
    }

    return selected;
  }
}
