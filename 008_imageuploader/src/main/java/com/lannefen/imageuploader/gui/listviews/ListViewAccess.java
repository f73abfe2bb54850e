/*
 * Describes what a list view offers to its helpers: item and cell geometry, reading and changing
 * the selection, hit-testing a point to an index, access to items, the sorted model and the
 * underlying Swing component, and the current view mode and sort key. Callers depend on this
 * contract instead of a concrete component.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.gui.listviews.table.SortedItemModel;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.util.ViewMode;

interface ListViewAccess {

    Rectangle getItemBounds(int selectedRowIndex);

    Rectangle getCellBounds(int rowIndex, int colIndex);

    void addSelectionInterval(int index1, int index2);

    void setSelectionInterval(int index1, int index2);

    void setSelectedIndices(int[] selectedIndices);

    int getFocusedIndex();

    int[] getSelectedIndices();

    int[] getSelectedIndexes();

    JComponent getComponent();

    int locationToIndex(Point panePoint);

    JComponent getCellComponent(int i);

    JComponent createItemComponent(
        JComponent component,
        ButtonType itemButtonType);

    SortedItemModel getListViewModel();

    void setCellLayout(ColumnId sortByColumn);

    void repaint(Rectangle repaintBounds);

    boolean hasFocus();

    void setSelectionModel(ListSelectionModel model);

    void clearSelection();

    ThumbnailItem getItem(int firstSelectedIndex);

    boolean isSelectedIndex(int firstAffectedIndex);

    Rectangle getVisibleRect();

    void scrollRectToVisible(Rectangle cellBounds);

    int getRowHeight();

    ViewMode getViewMode();

    ColumnId getSortKey();

    boolean containsPoint(Rectangle itemBounds, Point panePoint);

    int getFirstVisibleIndex();

    int getLastVisibleIndex();

}
