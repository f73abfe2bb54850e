/*
 * Keyboard handling for the delegate's list view: Backspace in a folder pane goes up one level,
 * Enter opens the first selected folder or else previews the selected items, Space toggles the
 * checked state unless the UI is locked, and the context-menu key opens the popup menu at an item
 * or near the top-left corner.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.FolderItem;
import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.gui.panes.FolderPane;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

final class ViewKeyListener
  implements KeyListener
{
  private ViewDelegate delegate;
  
  ViewKeyListener(ViewDelegate paramViewDelegate)
  {
    this.delegate = paramViewDelegate;
  }
  
  public final void keyReleased(KeyEvent paramKeyEvent) {}
  
  public final void keyTyped(KeyEvent paramKeyEvent) {}
  
  public final void keyPressed(KeyEvent paramKeyEvent) {
    // 8 is KeyEvent.VK_BACK_SPACE; the owner is cast to FolderPane only after isFolderPane holds.
    if ((this.delegate.isFolderPane()) && (paramKeyEvent.getKeyCode() == 8)) {
      ((FolderPane)this.delegate.owner).goUp();
      paramKeyEvent.consume();
    }
    // 10 is VK_ENTER; the event is consumed even when nothing is selected.
    if (paramKeyEvent.getKeyCode() == 10) {
      List localList = this.delegate.getSelectedItems();
      if (localList.size() > 0) {
        FolderItem localFolderItem = null;
        Iterator localIterator1 = localList.iterator();
        // find the first selected entry that is a folder
        while ((localIterator1.hasNext()) && ((localFolderItem = ((ImageItem)localIterator1.next()).getFolder()) == null)) {}
        if (localFolderItem != null) {
          localFolderItem.notifyOpened();
        } else if (this.delegate.config.showPreview.getValue()) {
          for (ImageItem localImageItem : (List<ImageItem>)localList) {
            localImageItem.open();
          }
        }
      }
      paramKeyEvent.consume();
    }
    else if ((paramKeyEvent.getKeyCode() == 32) && (!this.delegate.config.uiHolder.isLocked()))
    {
      // 32 is VK_SPACE; while uiHolder reports locked, Space is not consumed.
      this.delegate.toggleChecked();
      paramKeyEvent.consume();
    }
    else if (paramKeyEvent.getKeyCode() == 525) {
      // 525 is VK_CONTEXT_MENU. The constructed press event is placed at the center of the item
      // bounds, so bounds at (0, 100) sized 120x80 give (60, 140); when getItemCount returns -1,
      // the fixed point (10, 10) is used.
      MouseEvent localMouseEvent;
      int i = this.delegate.listView.getItemCount();
      if (i != -1) {
        Rectangle localRectangle = this.delegate.listView.getItemBounds(i);
        localMouseEvent = new MouseEvent(this.delegate.listView.getView(), 0, 0L, 0, localRectangle.x + localRectangle.width / 2, localRectangle.y + localRectangle.height / 2, 1, true, 0);
        
        this.delegate.listView.scrollRectToVisible(localRectangle);
      }
      else {
        localMouseEvent = new MouseEvent(this.delegate.listView.getView(), 0, 0L, 0, 10, 10, 1, true, 0);
      }
      // Goes through the same showPopupMenu path that mouse popup triggers use.
      ViewDelegate.showPopupMenu(this.delegate, localMouseEvent);
    }
  }
}
