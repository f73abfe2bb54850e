/*
 * Declares what a list-style item view offers the rest of the uploader: its Swing component and
 * host config, selection by items or by indices with selection listeners, filtering and sort keys,
 * drag-and-drop hand-off by point, and access to its layout and delegate. Because it extends
 * ItemListener, every implementation also takes the item notifications that interface defines.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ItemListener;
import com.lannefen.imageuploader.common.ColumnType;
import com.lannefen.imageuploader.common.ViewMode;
import com.lannefen.imageuploader.gui.listviews.model.ItemFilter;
import com.lannefen.imageuploader.gui.listviews.model.ItemLayout;
import com.lannefen.imageuploader.gui.panes.ActionHandler;
import com.lannefen.imageuploader.settings.UploaderConfig;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ListSelectionListener;

public abstract interface ListView
  extends ItemListener
{
  public abstract UploaderConfig getHost();
  
  public abstract JComponent getView();
  
  public abstract void setActionListener(ActionHandler paramActionHandler);
  
  /**
   * Its parameters have the same shape as Swing's Scrollable.getScrollableUnitIncrement: a
   * rectangle and two ints.
   */
  public abstract int getScrollableUnitIncrement(Rectangle paramRectangle, int paramInt1, int paramInt2);
  
  public abstract boolean isEditable();
  
  /**
   * Both drag methods take a point and a raw List, so the element type is left to each
   * implementation.
   */
  public abstract void setDragItems(Point paramPoint, List paramList);
  
  public abstract void dropItems(Point paramPoint, List paramList);
  
  public abstract void setItemFilter(ItemFilter paramItemFilter);
  
  public abstract void setSortKey(ColumnType paramColumnType);
  
  public abstract void refresh();
  
  public abstract ViewMode getViewMode();
  
  public abstract ViewDelegate getDelegate();
  
  public abstract ItemLayout getItemLayout();
  
  public abstract ColumnType getSortKey();
  
  public abstract int getItemCount();
  
  public abstract void selectAll();
  
  public abstract void clearSelection();
  
  /**
   * Index-based, like getSelectedIndices and setSelectedIndices; getSelectedItems and
   * setSelectedItems work with the items themselves.
   */
  public abstract boolean isSelectedIndex(int paramInt);
  
  public abstract List getSelectedItems();
  
  public abstract void setSelectedItems(List paramList);
  
  public abstract int[] getSelectedIndices();
  
  public abstract void setSelectedIndices(int[] paramArrayOfInt);
  
  public abstract void addListSelectionListener(ListSelectionListener paramListSelectionListener);
  
  public abstract void removeListSelectionListener(ListSelectionListener paramListSelectionListener);
}
