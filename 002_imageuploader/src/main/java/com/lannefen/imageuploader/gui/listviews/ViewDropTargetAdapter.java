/*
 * Tracks a drag over the delegate's list view: it sets dropActive on enter and updates the
 * delegate's drop location on each drag-over, repainting only the cells affected. On exit or drop
 * it clears dropActive, resets the location to NO_DROP_LOCATION and repaints the last marked cell;
 * a drop then hands off to the delegate's finishDrop.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

final class ViewDropTargetAdapter
  extends DropTargetAdapter
{
  private ViewDelegate delegate;
  
  ViewDropTargetAdapter(ViewDelegate paramViewDelegate)
  {
    this.delegate = paramViewDelegate;
  }
  
  /**
   * Ignores -1, the index used when there is no drop cell.
   */
  private void repaintCell(int paramInt) {
    if (paramInt != -1)
      this.delegate.listView.repaint(this.delegate.listView.getCellBounds(paramInt, paramInt));
  }
  
  @Override
  public final void dragEnter(DropTargetDragEvent paramDropTargetDragEvent) {
    this.delegate.dropActive = true;
  }
  
  @Override
  public final void dragOver(DropTargetDragEvent paramDropTargetDragEvent) {
    // The old index is saved before the location is replaced, so both the old and the new cells
    // can be repainted.
    int i = this.delegate.dropLocation.index;
    this.delegate.dropLocation = ViewDelegate.dropLocationAt(this.delegate, paramDropTargetDragEvent.getLocation());
    
    // Repaints the span between the old and new drop index; when either is -1, the old and new
    // index are each repainted on their own.
    if ((i == -1) || (this.delegate.dropLocation.index == -1)) {
      repaintCell(i);
      repaintCell(this.delegate.dropLocation.index);
    } else {
      // Both indices are valid here, so a single repaint covers the bounds getCellBounds returns
      // for the pair.
      this.delegate.listView.repaint(this.delegate.listView.getCellBounds(i, this.delegate.dropLocation.index));
    }
  }
  
  @Override
  public final void dragExit(DropTargetEvent paramDropTargetEvent)
  {
    this.delegate.dropActive = false;
    // The identity check skips the reset and repaint when no drop location was set.
    if (this.delegate.dropLocation != ViewDelegate.NO_DROP_LOCATION) {
      int i = this.delegate.dropLocation.index;
      
      this.delegate.dropLocation = ViewDelegate.NO_DROP_LOCATION;
      repaintCell(i);
    }
  }
  
  public final void drop(DropTargetDropEvent paramDropTargetDropEvent) {
    this.delegate.dropActive = false;
    if (this.delegate.dropLocation != ViewDelegate.NO_DROP_LOCATION) {
      int i = this.delegate.dropLocation.index;
      
      this.delegate.dropLocation = ViewDelegate.NO_DROP_LOCATION;
      repaintCell(i);
    }
    // finishDrop runs whether or not a drop location was set.
    this.delegate.finishDrop();
  }
}
