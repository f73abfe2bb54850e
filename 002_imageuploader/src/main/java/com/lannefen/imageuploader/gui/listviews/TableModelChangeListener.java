/*
 * Reacts to every table model event: on inserts (type 1) it recomputes the table's column widths,
 * and after any event it asks the table's delegate to restore selection.
 */
package com.lannefen.imageuploader.gui.listviews;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableModelChangeListener implements TableModelListener {
  private ListTable table;

  TableModelChangeListener(ListTable table) {
    this.table = table;
  }

  public final void tableChanged(TableModelEvent event) {
    if(event.getType() == 1) {
      this.table.updateColumnWidths();
    }

    this.table.delegate.restoreSelection();
  }
}
