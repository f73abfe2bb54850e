package com.lannefen.imageuploader.gui.listviews;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class DragAutoscrollListener extends MouseMotionAdapter {
  private ItemTable table;

  DragAutoscrollListener(ItemTable table) {
    this.table = table;
  }

  public final void mouseDragged(MouseEvent event) {
    // Swing's drag autoscroll stays off while the delegate reports a drag; a mouse release turns
    // it back on.
    if(this.table.viewDelegate.getDragState() != null) {
      this.table.setAutoscrolls(false);
    }

  }
}
