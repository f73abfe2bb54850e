/*
 * Handles presses and releases on the list. A left press outside any item's bounds clears the
 * selection and may start a rubber-band drag, and every left press records startPoint. A left
 * release ends the drag and resets pressEvent and selectionLocked, and if it lands near startPoint
 * it is handled as a click: drawn buttons get it first, then the item under it is toggled or
 * loaded.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailItem;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseHandler extends MouseAdapter {
   private ViewDelegate delegate;

   MouseHandler(ViewDelegate delegate) {
      this.delegate = delegate;
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      // The popup trigger is checked on both press and release because platforms report it on
      // different ones.
      if(event.isPopupTrigger()) {
         this.delegate.showContextMenu(event);
      } else if(event.getButton() == MouseEvent.BUTTON1) {
         Point point = event.getPoint();
         // The press counts as on an item only if it lies inside that index's item bounds;
         // otherwise the selection is cleared.
         int index = this.delegate.list.locationToIndex(point);
         if(!this.delegate.list.getItemBounds(index).contains(point)) {
            this.delegate.list.clearSelection();
            if(!this.delegate.settings.enableCheckByClick.getValue()) {
               this.delegate.setDragStart(point);
            }
         }

         // startPoint is recorded for each left press, whether or not it hit an item, so that
         // release can tell a click from a drag.
         this.delegate.startPoint = point;
      }
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      if(event.isPopupTrigger()) {
         this.delegate.showContextMenu(event);
      } else if(event.getButton() == MouseEvent.BUTTON1) {
         this.delegate.setDragStart((Point)null);
         this.delegate.pressEvent = null;
         // distanceSq below 9 means under 3 pixels: a release 2 right and 2 down gives 8 and
         // counts as a click, while one 3 to the right gives 9 and does not.
         this.delegate.selectionLocked = false;
         // treat a release close to the press point as a click
         if(this.delegate.startPoint != null && event.getPoint().distanceSq((double)this.delegate.startPoint.x, (double)this.delegate.startPoint.y) < 9.0D) {
            MouseEvent clickEvent = event;
            MouseHandler handler = this;
            if(clickEvent.getButton() == MouseEvent.BUTTON1) {
               // When dispatchClick reports the click as handled by a cell button, the event is
               // consumed and the item is neither toggled nor loaded.
               if(handler.delegate.dispatchClick(ViewDelegate.buttonTypes, ViewDelegate.callbackNames, clickEvent.getPoint())) {
                  clickEvent.consume();
                  return;
               }

               ThumbnailItem item;
               if((item = handler.delegate.list.getItem(handler.delegate.list.locationToIndex(clickEvent.getPoint()))) != null) {
                  // With enableCheckByClick set, a single click toggles items that have a parent
                  // control and loads items with info. Otherwise only a double click loads, and
                  // only items with info unless reordering is allowed.
                  if(handler.delegate.settings.enableCheckByClick.getValue()) {
                     if(item.getParentControl() != null) {
                        handler.delegate.toggleFirstSelected();
                        return;
                     }

                     if(item.getInfo() == null) {
                        return;
                     }
                  } else if(clickEvent.getClickCount() != 2 || item.getInfo() == null && !handler.delegate.settings.enableFileViewer.getValue()) {
                     return;
                  }

                  item.load();
               }
            }
         }
      }

   }

   @Override
   public final void mouseExited(MouseEvent event) {
      // Leaving the component drops any hover highlight.
      this.delegate.clearHover();
   }
}
