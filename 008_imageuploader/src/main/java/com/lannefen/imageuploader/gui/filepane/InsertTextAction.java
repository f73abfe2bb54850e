package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.gui.listviews.table.TextFilter;
import com.lannefen.imageuploader.gui.listviews.table.ValidItemTextFilter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Filters the file view by the search field's text. With showAllowedItemsOnly set, ValidItemTextFilter
 * is used instead of the plain TextFilter.
 */
final class InsertTextAction extends AbstractAction {
   private static final long serialVersionUID = 1L;
   private SearchToolbar owner;

   InsertTextAction(SearchToolbar newOwner) {
      this.owner = newOwner;
   }

   public final void actionPerformed(ActionEvent e) {
      String text = this.owner.searchField.getText();
      if (this.owner.context.showAllowedItemsOnly.getValue()) {
         this.owner.fileView.getListView().setFilter(new ValidItemTextFilter(text));
      } else {
         this.owner.fileView.getListView().setFilter(new TextFilter(text));
      }

   }
}
