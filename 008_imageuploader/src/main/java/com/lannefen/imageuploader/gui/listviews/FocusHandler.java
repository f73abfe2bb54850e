package com.lannefen.imageuploader.gui.listviews;

import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusHandler extends FocusAdapter {
   private ViewDelegate delegate;

   FocusHandler(ViewDelegate delegate) {
      this.delegate = delegate;
   }

   private void repaintSelection() {
      int[] indices;
      // With enableCheckByClick set, the indexes come from getSelectedIndexes. One rectangle from the
      // first to the last selected index is repainted, gaps included, and null bounds are skipped.
      if((indices = this.delegate.settings.enableCheckByClick.getValue()?this.delegate.list.getSelectedIndexes():this.delegate.list.getSelectedIndices()).length == 0) {
         return;
      }

      Rectangle bounds;
      if((bounds = this.delegate.list.getCellBounds(indices[0], indices[indices.length - 1])) != null) {
         this.delegate.list.repaint(bounds);
      }

   }

   @Override
   public final void focusLost(FocusEvent event) {
      this.repaintSelection();
   }

   @Override
   public final void focusGained(FocusEvent event) {
      this.repaintSelection();
   }
}
