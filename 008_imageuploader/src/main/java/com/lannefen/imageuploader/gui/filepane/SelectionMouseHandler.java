package com.lannefen.imageuploader.gui.filepane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse presses, releases and clicks on the pane outside its view, such as the empty area below
 * the rows of a details table, go on to a table view.
 */
final class SelectionMouseHandler extends MouseAdapter {
   private FileListScrollPane owner;

   SelectionMouseHandler(FileListScrollPane newOwner) {
      this.owner = newOwner;
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      FileListScrollPane.dispatchToTable(e, this.owner.listView);
   }

   @Override
   public final void mouseReleased(MouseEvent e) {
      FileListScrollPane.dispatchToTable(e, this.owner.listView);
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      FileListScrollPane.dispatchToTable(e, this.owner.listView);
   }
}
