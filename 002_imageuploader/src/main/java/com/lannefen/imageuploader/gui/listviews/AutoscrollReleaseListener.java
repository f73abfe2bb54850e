/*
 * Re-enables the table's autoscrolls on mouse release, undoing DragAutoscrollListener, which turns
 * them off while a drag has a start point.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AutoscrollReleaseListener extends MouseAdapter {
  private ListTable table;

  AutoscrollReleaseListener(ListTable table) {
    this.table = table;
  }

  public final void mouseReleased(MouseEvent event) {
    this.table.setAutoscrolls(true);
  }
}
