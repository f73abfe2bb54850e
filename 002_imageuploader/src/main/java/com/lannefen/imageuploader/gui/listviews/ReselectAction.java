/*
 * Swing action that removes the selected items through the delegate, then selects the row now at
 * the old first selected position and scrolls it into view.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

final class ReselectAction
  extends AbstractAction
{
  private static final long serialVersionUID = 1L;
  private ViewDelegate delegate;
  
  ReselectAction(ViewDelegate paramViewDelegate)
  {
    this.delegate = paramViewDelegate;
  }
  
  public final void actionPerformed(ActionEvent paramActionEvent) {
    // Read before removeItems runs, so the old position is still known after the removal.
    int selectedRowIndex = this.delegate.selectionModel.getMinSelectionIndex();
    
    List localList = this.delegate.getSelectedItems();
    if (localList.size() == 0) {
      return;
    }
    ViewDelegate.removeItems(this.delegate, localList);
    int rowCount = this.delegate.listView.getItemLayout().getRowCount();
    // Clamps to the last row: with 5 rows left and an old index of 6, row 4 is selected; an
    // emptied list gives -1 and the method returns.
    if (selectedRowIndex >= rowCount) selectedRowIndex = rowCount - 1;
    if (selectedRowIndex == -1) return;
    this.delegate.listView.setSelectionInterval(selectedRowIndex, selectedRowIndex);
    this.delegate.listView.scrollRectToVisible(this.delegate.listView.getItemBounds(selectedRowIndex));
  }
}
