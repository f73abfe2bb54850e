/*
 * During a mouse drag, turns the table's autoscrolls off whenever its delegate reports a start
 * point; AutoscrollReleaseListener turns them back on at release.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class DragAutoscrollListener extends MouseMotionAdapter {
  private ListTable table;

  DragAutoscrollListener(ListTable table) {
    this.table = table;
  }

  public final void mouseDragged(MouseEvent event) {
    if(this.table.delegate.getStartPoint() != null) {
      this.table.setAutoscrolls(false);
    }

  }
}
