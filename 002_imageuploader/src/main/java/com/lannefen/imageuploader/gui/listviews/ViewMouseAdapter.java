/*
 * Left-button mouse handling for the delegate's list view. A press outside any item's bounds
 * clears the selection and anchors a drag selection at that point. A release ends the anchor and
 * drag state, and counts as a click only if the pointer moved less than 3 pixels. A click goes to
 * the delegate's hotspots first; failing that, a double click opens the item under the pointer
 * when it is a folder or previews are on. Popup triggers on press or release show the popup menu
 * instead, and leaving the view clears the hover.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageItem;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ViewMouseAdapter
  extends MouseAdapter
{
  private ViewDelegate delegate;
  
  ViewMouseAdapter(ViewDelegate paramViewDelegate)
  {
    this.delegate = paramViewDelegate;
  }
  
  @Override
  public final void mousePressed(MouseEvent paramMouseEvent)
  {
    // Checked on both press and release, since platforms differ in which of the two events is the
    // popup trigger.
    if (paramMouseEvent.isPopupTrigger()) {
      ViewDelegate.showPopupMenu(this.delegate, paramMouseEvent);
      return;
    }
    
    if (paramMouseEvent.getButton() == 1)
    {
      Point localPoint = paramMouseEvent.getPoint();
      
      int i = this.delegate.listView.locationToIndex(localPoint);
      // The bounds test decides whether the press hit the item itself; a point outside clears the
      // selection and starts an anchor that ViewMouseMotionAdapter extends on drag.
      if (!this.delegate.listView.getItemBounds(i).contains(localPoint)) {
        this.delegate.listView.clearSelection();
        ViewDelegate.setSelectionAnchor(this.delegate, localPoint);
      }
      
      // Kept for the click-distance test in mouseReleased.
      this.delegate.pressPoint = localPoint;
    }
  }
  
  @Override
  public final void mouseReleased(MouseEvent paramMouseEvent)
  {
    if (paramMouseEvent.isPopupTrigger()) {
      ViewDelegate.showPopupMenu(this.delegate, paramMouseEvent);
      return;
    }
    
    if (paramMouseEvent.getButton() == 1) {
      ViewDelegate.setSelectionAnchor(this.delegate, null);
      this.delegate.pressEvent = null;
      this.delegate.dragging = false;
      
      // treat as a click only if the mouse barely moved since it was pressed
      if ((this.delegate.pressPoint != null) && (paramMouseEvent.getPoint().distanceSq(this.delegate.pressPoint.x, this.delegate.pressPoint.y) < 9.0D))
      {
        // A distanceSq under 9 means under 3 pixels: moving 2 right and 2 down gives 8 and counts
        // as a click, while moving 3 right gives 9 and does not.
        handleClick(paramMouseEvent);
      }
    }
  }
  
  private void handleClick(MouseEvent paramMouseEvent) {
    if (paramMouseEvent.getButton() == 1) {
      // A hit on the primary or secondary hotspot consumes the event and skips the double-click
      // handling.
      if (ViewDelegate.clickHotspot(this.delegate, ViewDelegate.PRIMARY_HOTSPOT, ViewDelegate.SECONDARY_HOTSPOT, paramMouseEvent.getPoint())) {
        paramMouseEvent.consume();
        return;
      }
      
      int i;
      ImageItem localImageItem;
      // Needs a double click at a non-negative index; a folder always opens, other items only when
      // showPreview is on.
      if (paramMouseEvent.getClickCount() == 2 && (i = this.delegate.listView.locationToIndex(paramMouseEvent.getPoint())) >= 0
          && ((localImageItem = this.delegate.listView.getItemAt(i)).getFolder() != null || this.delegate.config.showPreview.getValue()))
      {
        localImageItem.open();
      }
    }
  }
  
  @Override
  public final void mouseExited(MouseEvent paramMouseEvent) {
    ViewDelegate.clearHover(this.delegate);
  }
}
