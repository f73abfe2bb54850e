/*
 * Contract of a thumbnail list view as the rest of the program uses it: its Swing component and
 * settings, scrolling, drag and drop, filtering, cell layout and sorting, and selection by item or
 * by index. A view is also an ItemListener. getDelegate exposes the ViewDelegate whose fields the
 * handlers in this package read and write.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ItemListener;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.filepane.FileListScrollPane;
import com.lannefen.imageuploader.gui.listviews.table.SortedItemModel;
import com.lannefen.imageuploader.gui.listviews.table.TextFilter;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.util.ViewMode;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ListSelectionListener;

public interface ListView extends ItemListener {
   UploaderConfig getSettings();

   JComponent getComponent();

   void setOwner(FileListScrollPane scrollPane);

   int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction);

   boolean isDragging();

   /**
    * handleDrop and handleDragOver take the pointer position together with the list of items being
    * dragged.
    */
   void handleDrop(Point point, List items);

   void handleDragOver(Point point, List items);

   void setFilter(TextFilter filter);

   void setCellLayout(ColumnId column);

   void refresh();

   void setPadding(int padding);

   ViewMode getViewMode();

   ViewDelegate getDelegate();

   SortedItemModel getListViewModel();

   ColumnId getSortKey();

   /**
    * Callers such as the context menu key handling treat -1 as no focused item.
    */
   int getFocusedIndex();

   void selectAll();

   void clearSelection();

   boolean isSelectedIndex(int index);

   List getSelectedItems();

   void setSelectedItems(List items);

   int[] getSelectedIndices();

   void setSelectedIndices(int[] indices);

   void addListSelectionListener(ListSelectionListener listener);

   void removeListSelectionListener(ListSelectionListener listener);
}
