/*
 * Turns a click on the table header into the clicked column's model index and applies that
 * column's type through setCellLayout. A click beside all columns gives view index -1, which
 * reaches getColumnType unchanged.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColumnHeaderClickListener extends MouseAdapter {
  private ListTable table;

  ColumnHeaderClickListener(ListTable table) {
    this.table = table;
  }

  public final void mouseClicked(MouseEvent event) {
    int viewColumn = this.table.columnAtPoint(event.getPoint());
    int modelColumn = this.table.convertColumnIndexToModel(viewColumn);
    this.table.setCellLayout(this.table.getColumnType(modelColumn));
  }
}
