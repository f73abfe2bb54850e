package com.lannefen.imageuploader.gui.filepane;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Marks the cached viewport bounds stale whenever the pane or its vertical scroll bar is resized,
 * moved, shown or hidden.
 */
final class ViewportResizeHandler extends ComponentAdapter {
   private FileListScrollPane owner;

   ViewportResizeHandler(FileListScrollPane newOwner) {
      this.owner = newOwner;
   }

   @Override
   public final void componentResized(ComponentEvent e) {
      FileListScrollPane.invalidateBounds(this.owner);
   }

   @Override
   public final void componentMoved(ComponentEvent e) {
      FileListScrollPane.invalidateBounds(this.owner);
   }

   @Override
   public final void componentShown(ComponentEvent e) {
      FileListScrollPane.invalidateBounds(this.owner);
   }

   @Override
   public final void componentHidden(ComponentEvent e) {
      FileListScrollPane.invalidateBounds(this.owner);
   }
}
