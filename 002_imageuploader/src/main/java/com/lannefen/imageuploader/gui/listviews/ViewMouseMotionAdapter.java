/*
 * Mouse motion on the delegate's list view. Dragging with a selection anchor extends the selection
 * and marks the delegate as dragging. Plain moves track the item under the pointer, storing its
 * index and the pointer position relative to that item, and clear the hover when the pointer is
 * outside every item.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ViewMouseMotionAdapter
  extends MouseMotionAdapter
{
  private ViewDelegate delegate;
  
  ViewMouseMotionAdapter(ViewDelegate paramViewDelegate)
  {
    this.delegate = paramViewDelegate;
  }
  
  @Override
  public final void mouseDragged(MouseEvent paramMouseEvent) {
    Point location = paramMouseEvent.getPoint();
    if (this.delegate.selectionAnchor != null) {
      ViewDelegate.extendSelection(this.delegate, location);
      this.delegate.dragging = true;
    }
  }
  
  @Override
  public final void mouseMoved(MouseEvent paramMouseEvent)
  {
    int i = this.delegate.listView.locationToIndex(paramMouseEvent.getPoint());
    int j = this.delegate.hoverIndex;
    Rectangle localRectangle = this.delegate.listView.getItemBounds(i);
    if (localRectangle.contains(paramMouseEvent.getPoint())) {
      this.delegate.hoverPoint = paramMouseEvent.getPoint();
      // hoverPoint is made relative to the item's top-left corner: a pointer at (130, 250) over an
      // item at (120, 200) gives (10, 50).
      this.delegate.hoverPoint.translate(-localRectangle.x, -localRectangle.y);
      this.delegate.hoverIndex = i;
      this.delegate.listView.repaint(localRectangle);
      // The previously hovered item is repainted too, so it loses its hover look; -1 means nothing
      // was hovered.
      if (j != -1) this.delegate.listView.repaint(this.delegate.listView.getItemBounds(j));
    } else {
      ViewDelegate.clearHover(this.delegate);
    }
  }
}
