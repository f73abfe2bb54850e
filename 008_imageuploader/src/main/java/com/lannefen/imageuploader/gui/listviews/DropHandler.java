/*
 * Tracks the drop target while something is dragged over the list. dragEnter sets the delegate's
 * busy flag, and dragOver asks the delegate for the target under the pointer and repaints the
 * cells that changed. dragExit and drop clear busy, reset the target to the shared noTarget and
 * repaint the old cell; drop then also restores the selection.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

final class DropHandler extends DropTargetAdapter {
   private ViewDelegate delegate;

   DropHandler(ViewDelegate delegate) {
      this.delegate = delegate;
   }

   /**
    * Index -1 stands for no row, so nothing is repainted for it.
    */
   private void repaintCell(int index) {
      if(index != -1) {
         this.delegate.list.repaint(this.delegate.list.getCellBounds(index, index));
      }

   }

   @Override
   public final void dragEnter(DropTargetDragEvent event) {
      // busy stays true until dragExit or drop resets it.
      this.delegate.busy = true;
   }

   @Override
   public final void dragOver(DropTargetDragEvent event) {
      // When both the old and new targets are rows, one repaint covers the range between them.
      // Otherwise the old and the new target's cells are each repainted, if any.
      int previousItem = this.delegate.defaultTarget.index;
      this.delegate.defaultTarget = this.delegate.dropTargetAt(event.getLocation());
      if(previousItem != -1 && this.delegate.defaultTarget.index != -1) {
         this.delegate.list.repaint(this.delegate.list.getCellBounds(previousItem, this.delegate.defaultTarget.index));
      } else {
         this.repaintCell(previousItem);
         this.repaintCell(this.delegate.defaultTarget.index);
      }

   }

   @Override
   public final void dragExit(DropTargetEvent event) {
      this.delegate.busy = false;
      // The check is by reference to the shared noTarget, so nothing is repainted when no target
      // was set.
      if(this.delegate.defaultTarget != ViewDelegate.noTarget) {
         int previousItem = this.delegate.defaultTarget.index;
         this.delegate.defaultTarget = ViewDelegate.noTarget;
         this.repaintCell(previousItem);
      }

   }

   public final void drop(DropTargetDropEvent event) {
      this.delegate.busy = false;
      if(this.delegate.defaultTarget != ViewDelegate.noTarget) {
         int previousItem = this.delegate.defaultTarget.index;
         this.delegate.defaultTarget = ViewDelegate.noTarget;
         this.repaintCell(previousItem);
      }

      // The selection is restored after the highlight is cleared, whether or not a target was set.
      this.delegate.restoreSelection();
   }
}
