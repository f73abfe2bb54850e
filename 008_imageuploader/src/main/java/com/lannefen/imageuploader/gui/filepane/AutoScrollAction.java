package com.lannefen.imageuploader.gui.filepane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fires 50 ms after the rubber band scrolled the view one step and scrolls again while the cursor
 * still rests on the top or bottom edge.
 */
final class AutoScrollAction implements ActionListener {
   private FileListScrollPane owner;

   AutoScrollAction(FileListScrollPane newOwner) {
      this.owner = newOwner;
   }

   public final void actionPerformed(ActionEvent e) {
      FileListScrollPane.repeatAutoScroll(this.owner);
   }
}
