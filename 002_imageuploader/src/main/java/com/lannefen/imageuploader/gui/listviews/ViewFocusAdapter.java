/*
 * Repaints the cells spanning the list view's selection each time the view gains or loses focus,
 * so the selected cells are redrawn for the new focus state.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ViewFocusAdapter
  extends FocusAdapter
{
  private ViewDelegate delegate;
  
  ViewFocusAdapter(ViewDelegate paramViewDelegate)
  {
    this.delegate = paramViewDelegate;
  }
  
  private void repaintSelection() { int[] arrayOfInt1;
    if ((arrayOfInt1 = this.delegate.listView.getSelectedIndices()).length == 0) return;
    // One rectangle from the first to the last entry of the index array, so any unselected cells
    // between them are repainted too; null bounds skip the repaint.
    Rectangle localRectangle = this.delegate.listView.getCellBounds(arrayOfInt1[0], arrayOfInt1[(arrayOfInt1.length - 1)]);
    if (localRectangle != null)
      this.delegate.listView.repaint(localRectangle);
  }
  
  @Override
  public final void focusLost(FocusEvent paramFocusEvent) {
    repaintSelection();
  }
  
  @Override
  public final void focusGained(FocusEvent paramFocusEvent) {
    repaintSelection();
  }
}
