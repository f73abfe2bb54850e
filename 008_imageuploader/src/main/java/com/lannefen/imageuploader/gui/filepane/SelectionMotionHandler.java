package com.lannefen.imageuploader.gui.filepane;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Drags on the pane outside its view go on to a table view, so a rubber band can start below the
 * last row.
 */
final class SelectionMotionHandler extends MouseMotionAdapter {
   private FileListScrollPane owner;

   SelectionMotionHandler(FileListScrollPane newOwner) {
      this.owner = newOwner;
   }

   @Override
   public final void mouseDragged(MouseEvent e) {
      FileListScrollPane.dispatchToTable(e, this.owner.listView);
   }
}
