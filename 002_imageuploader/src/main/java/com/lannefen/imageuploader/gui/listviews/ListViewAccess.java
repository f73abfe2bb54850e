/*
 * Declares the list view operations, from selection and geometry to sorting and item lookup, that
 * other classes of this package call. The context menu code uses locationToIndex, getItem,
 * getViewMode, getSortKey, setSortKey and getItemLayout.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.common.ColumnType;
import com.lannefen.imageuploader.common.ViewMode;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.gui.listviews.layout.ItemLayout;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

/**
 * Operations of an item list view used by the view delegate and the context menu.
 */
interface ListViewAccess {
	Rectangle getItemBounds(int index);

	Rectangle getCellBounds(int index0, int index1);

	void addSelectionInterval(int index0, int index1);

	void setSelectionInterval(int index0, int index1);

	void setSelectedIndices(int[] selectedIndices);

	int getItemCount();

	int[] getSelectedIndices();

	JComponent getView();

	/**
	 * The context menu passes the popup point here, then looks the result up with getItem.
	 */
	int locationToIndex(Point location);

	JComponent getItemComponent(int index);

	JComponent decorateView(JComponent view, ButtonType buttonType);

	ItemLayout getItemLayout();

	/**
	 * Receives the ColumnType chosen from the sort submenu.
	 */
	void setSortKey(ColumnType sortKey);

	void repaint(Rectangle rect);

	boolean hasFocus();

	void setSelectionModel(ListSelectionModel listSelectionModel);

	void clearSelection();
	
	//Work with model
	ImageItem getItem(int index);


    boolean isSelectedIndex(int index);

    Rectangle getVisibleRect();

    void scrollRectToVisible(Rectangle rect);

    int getRowHeight();

    /**
     * Read by the context menu to tick the matching view radio item, as getSortKey is for the sort
     * item.
     */
    ViewMode getViewMode();

    ColumnType getSortKey();

    boolean isPointOnItem(Rectangle cellBounds, Point location);

    int getFirstVisibleIndex();

    int getLastVisibleIndex();
}
