/*
 * Tracks dragging and hovering on the list. A drag moves the rubber-band end only after
 * MouseHandler has set a drag start, and a move updates hoverIndex and hoverPoint and repaints
 * both the new and the previous hovered cell.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseMotionHandler extends MouseMotionAdapter {
   private ViewDelegate delegate;

   MouseMotionHandler(ViewDelegate delegate) {
      this.delegate = delegate;
   }

   @Override
   public final void mouseDragged(MouseEvent event) {
      Point point = event.getPoint();
      if(this.delegate.dragStart != null) {
         this.delegate.setDragEnd(point);
         // selectionLocked stays set until the left button is released.
         this.delegate.selectionLocked = true;
      }
   }

   @Override
   public final void mouseMoved(MouseEvent event) {
      int index = this.delegate.list.locationToIndex(event.getPoint());
      int previousIndex = this.delegate.hoverIndex;
      Rectangle bounds;
      if(!(bounds = this.delegate.list.getItemBounds(index)).contains(event.getPoint())) {
         this.delegate.clearHover();
      } else {
         this.delegate.hoverPoint = event.getPoint();
         // hoverPoint is made relative to the item's cell: a move at (130, 75) over a cell at
         // (120, 60) stores (10, 15).
         this.delegate.hoverPoint.translate(-bounds.x, -bounds.y);
         this.delegate.hoverIndex = index;
         this.delegate.list.repaint(bounds);
         if(previousIndex != -1) {
            this.delegate.list.repaint(this.delegate.list.getItemBounds(previousIndex));
         }
      }

   }
}
