/*
 * Removes the selected items, then selects the row at the old lowest selected index, clamped to
 * the new last row, and scrolls it into view.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

final class ItemSelectionAction extends AbstractAction {
   private static final long serialVersionUID = 1L;
   private ViewDelegate delegate;

   ItemSelectionAction(ViewDelegate delegate) {
      this.delegate = delegate;
   }

   public final void actionPerformed(ActionEvent event) {
      // Read before removal, since removing items changes the selection; e.g. removing rows 4 to 6
      // of 7 leaves 4 rows, so 4 is clamped to 3.
      int minIndex = this.delegate.selectionModel.getMinSelectionIndex();
      List items;
      if((items = this.delegate.getSelectedItems()).size() == 0) {
         return;
      }

      this.delegate.removeItems(items);
      int rowCount = this.delegate.list.getListViewModel().getRowCount();
      if(minIndex >= rowCount) {
         minIndex = rowCount - 1;
      }

      // An emptied list gives rowCount 0, so minIndex becomes -1 and nothing is selected.
      if(minIndex != -1) {
         this.delegate.list.setSelectionInterval(minIndex, minIndex);
         this.delegate.list.scrollRectToVisible(this.delegate.list.getItemBounds(minIndex));
      }
   }
}
