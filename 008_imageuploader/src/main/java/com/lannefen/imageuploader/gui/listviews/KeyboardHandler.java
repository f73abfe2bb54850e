package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.FolderItem;
import com.lannefen.imageuploader.ThumbnailItem;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

final class KeyboardHandler implements KeyListener {
   private ViewDelegate delegate;

   KeyboardHandler(ViewDelegate delegate) {
      this.delegate = delegate;
   }

   public final void keyReleased(KeyEvent event) {
   }

   public final void keyTyped(KeyEvent event) {
   }

   public final void keyPressed(KeyEvent event) {
      // Backspace in panel mode goes to the parent folder.
      if(this.delegate.isPanelMode() && event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
         this.delegate.settings.panelHolder.getHostComponent().goToFolderFromPane();
         event.consume();
      }

      // Enter opens the first selected folder. If none is selected and reordering is
      // allowed, it loads every selected item. The key is consumed even with an empty selection.
      if(event.getKeyCode() == KeyEvent.VK_ENTER) {
         List items;
         if((items = this.delegate.getSelectedItems()).size() > 0) {
            Object folder = null;
            Iterator iterator = items.iterator();

            // find the first selected item that is a folder
            while(iterator.hasNext() && (folder = ((ThumbnailItem)iterator.next()).getInfo()) == null) {
                ;
            }

            if(folder != null) {
               ((FolderItem)folder).load();
            } else if(this.delegate.settings.enableFileViewer.getValue()) {
               Iterator itemIterator = items.iterator();

               while(itemIterator.hasNext()) {
                  ((ThumbnailItem)itemIterator.next()).load();
               }
            }
         }

         event.consume();
      } else if(event.getKeyCode() == KeyEvent.VK_SPACE && !this.delegate.settings.panelHolder.isGlassPaneVisible()) {
         this.delegate.toggleFirstSelected();
         event.consume();
      } else {
         MouseEvent popupEvent;
         // The context menu key builds a popup-trigger event at the focused item's center
         // after scrolling it into view. With no focused item it uses (10, 10).
         if(event.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
            int focusedIndex;
            if((focusedIndex = this.delegate.list.getFocusedIndex()) != -1) {
               Rectangle bounds = this.delegate.list.getItemBounds(focusedIndex);
               popupEvent = new MouseEvent(this.delegate.list.getComponent(), 0, 0L, 0, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 1, true, 0);
               this.delegate.list.scrollRectToVisible(bounds);
            } else {
               popupEvent = new MouseEvent(this.delegate.list.getComponent(), 0, 0L, 0, 10, 10, 1, true, 0);
            }

            this.delegate.showContextMenu(popupEvent);
         }

      }
   }
}
