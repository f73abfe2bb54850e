/*
 * Shows the items of an ItemSource as a detail table and answers the list-style view API (indices,
 * item bounds, visible range, selection) in terms of rows and the Name column. The model is built
 * by ViewDelegate from an ItemTableModel together with a SourceItemList over the source. Most
 * behavior (keys, mouse, drag and drop, autoscroll, overlay painting, selected item lists) is
 * forwarded to one ViewDelegate. The constructor wires renderers, column widths, row height, key
 * bindings and listeners. Column lookups map a ColumnType to a model index through the model's
 * SourceItemList, and callers turn that into a view position with convertColumnIndexToView.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageFile;
import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.common.ColumnType;
import com.lannefen.imageuploader.common.ViewMode;
import com.lannefen.imageuploader.gui.ComponentType;
import com.lannefen.imageuploader.gui.listviews.model.ItemFilter;
import com.lannefen.imageuploader.gui.listviews.model.ItemList;
import com.lannefen.imageuploader.gui.listviews.model.ItemTableModel;
import com.lannefen.imageuploader.gui.listviews.model.SourceItemList;
import com.lannefen.imageuploader.gui.listviews.transfer.ItemTransferHandler;
import com.lannefen.imageuploader.gui.listviews.transfer.ReadOnlyTransferHandler;
import com.lannefen.imageuploader.gui.sources.ItemActionListener;
import com.lannefen.imageuploader.gui.sources.ItemSource;
import com.lannefen.imageuploader.gui.sources.ReadOnlySource;
import com.lannefen.imageuploader.settings.LimitedString;
import com.lannefen.imageuploader.settings.UploaderConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TooManyListenersException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class ItemTable extends JTable implements ListView, ListViewAccess, Autoscroll {
  /**
   * Created first in the constructor, because the grid color, background, key bindings and
   * listeners set up afterwards all read from it.
   */
  final ViewDelegate viewDelegate;
  private final UploaderConfig context;
  /**
   * Each listener keeps this table and is registered at the end of the constructor; the model
   * listener recomputes column widths on row inserts and restores selection after every model
   * event.
   */
  private MouseAdapter mouseReleaseListener = new AutoscrollReleaseListener(this);
  private MouseAdapter headerClickListener = new ColumnHeaderClickListener(this);
  private MouseMotionAdapter mouseDragListener = new DragAutoscrollListener(this);
  private TableModelListener modelListener = new TableModelChangeListener(this);

  public ItemTable(UploaderConfig context, ItemSource source, ItemTableModel model) {
    // A ReadOnlySource gets a ReadOnlyTransferHandler and skips the delete key bindings and the
    // drop target listener added further down.
    boolean readOnly = source instanceof ReadOnlySource;
    this.context = context;
    this.viewDelegate = new ViewDelegate(context, this);
    // 2 is AUTO_RESIZE_SUBSEQUENT_COLUMNS: resizing one column adjusts the columns after it so the
    // total width stays the same.
    this.setAutoResizeMode(2);
    this.setGridColor(this.viewDelegate.getRowColor(true, false));
    this.setShowHorizontalLines(false);
    this.setDoubleBuffered(true);
    this.setDragEnabled(true);
    this.setTransferHandler(readOnly?new ReadOnlyTransferHandler():new ItemTransferHandler(this.context));
    this.setBackground(this.viewDelegate.getRowColor(false, false));
    this.setFont(this.context.getRegularFont());
    // Selection is read before setModel and reapplied afterwards through setSelectedIndices, which
    // drops any row at or beyond the new row count.
    int[] selectedRows = this.getSelectedRows();
    this.setModel(ViewDelegate.createModel(model, new SourceItemList(source)));
    // Columns are built once from the model here. With automatic creation off, later model
    // structure changes do not rebuild the columns and discard the renderers installed below.
    this.setAutoCreateColumnsFromModel(false);
    this.createDefaultColumnsFromModel();
    this.setSelectedIndices(selectedRows);
    // Row selection is allowed by default, so this turns on cell selection. ColumnSelectionModel
    // reports only the Name column as selected, so isCellSelected is true just for the Name cells
    // of selected rows.
    this.setColumnSelectionAllowed(true);
    this.getColumnModel().setSelectionModel(new ColumnSelectionModel(this));
    this.setDefaultRenderer(ImageItem.class, new NameCellRenderer(this.context));
    this.setDefaultRenderer(String.class, new TextCellRenderer(false));
    // The Info and Size renderers are installed only when those columns have a non-empty
    // configured label.
    if(((LimitedString)this.context.columnLabels.get(ColumnType.Info)).getValue().length() > 0) {
      this.getColumnModel().getColumn(this.getColumnIndex(ColumnType.Info)).setCellRenderer(new InfoCellRenderer(this.context));
    }

    if(((LimitedString)this.context.columnLabels.get(ColumnType.Size)).getValue().length() > 0) {
      this.getColumnModel().getColumn(this.getColumnIndex(ColumnType.Size)).setCellRenderer(new TextCellRenderer(true));
    }

    this.updateColumnWidths();
    // Row height is the larger of the Name renderer's and a fresh InfoCellRenderer's preferred
    // heights; for example, 40 and 18 give 40.
    this.setRowHeight(Math.max(((NameCellRenderer)this.getCellRenderer(this.convertColumnIndexToView(this.getColumnIndex(ColumnType.Name)), 0)).getPreferredHeight(), new InfoCellRenderer(this.context).getPreferredHeight()));
    JTableHeader header;
    (header = this.getTableHeader()).setDefaultRenderer(new HeaderCellRenderer(header.getDefaultRenderer()));
    header.addMouseListener(this.headerClickListener);
    ArrayList removedKeys = new ArrayList();
    // Every action in the UI's parent action map whose key contains "column", in any case, is
    // shadowed in this table's own map by one disabled no-op action. The cast assumes every key is
    // a String.
    Object[] actionKeys = this.getActionMap().getParent().keys();
    int count = actionKeys.length;

    for(int index = 0; index < count; ++index) {
      Object key = actionKeys[index];
      if(((String)key).toLowerCase().contains("column")) {
        removedKeys.add(key);
      }
    }

    AbstractAction disabledAction = new AbstractAction() {
      public void actionPerformed(ActionEvent event) {
      }
    };
    disabledAction.setEnabled(false);

    for(Object key : removedKeys) {
      this.getActionMap().put(key, disabledAction);
    }

    removedKeys.clear();
    KeyStroke[] strokes;
    // Likewise, every keystroke with key code 10 (Enter) in the parent of the ancestor-of-focused
    // input map is mapped to "none" here, which removes the inherited Enter bindings.
    count = (strokes = this.getInputMap(1).getParent().keys()).length;

    for(int index = 0; index < count; ++index) {
      KeyStroke stroke;
      if((stroke = strokes[index]).getKeyCode() == 10) {
        removedKeys.add(stroke);
      }
    }

    for(Object key : removedKeys) {
      this.getInputMap(1).put((KeyStroke)key, "none");
    }

    Set traversalKeys;
    (traversalKeys = new HashSet(1)).add(KeyStroke.getKeyStroke(9, 0));
    this.setFocusTraversalKeys(0, traversalKeys);
    traversalKeys.clear();
    traversalKeys.add(KeyStroke.getKeyStroke(9, 64));
    this.setFocusTraversalKeys(1, traversalKeys);
    if(!readOnly) {
      // Delete (127) and Backspace (8) both run the delegate's delete action while the table has
      // focus.
      this.getActionMap().put("delete", this.viewDelegate.deleteAction);
      this.getInputMap().put(KeyStroke.getKeyStroke(127, 0), "delete");
      this.getInputMap().put(KeyStroke.getKeyStroke(8, 0), "delete");

      try {
        // If the drop target already has a listener, the TooManyListenersException is ignored and
        // drops proceed without the delegate's listener.
        this.getDropTarget().addDropTargetListener(this.viewDelegate.dropTargetListener);
      } catch (TooManyListenersException ignored) {
      }
    }

    this.addKeyListener(this.viewDelegate.keyListener);
    this.addMouseListener(this.viewDelegate.mouseListener);
    this.addMouseListener(this.mouseReleaseListener);
    this.addMouseMotionListener(this.viewDelegate.mouseMotionListener);
    this.addMouseMotionListener(this.mouseDragListener);
    this.getModel().addTableModelListener(this.modelListener);
    this.addFocusListener(this.viewDelegate.getFocusListener());
  }

  public final UploaderConfig getHost() {
    return this.context;
  }

  public final ColumnType getColumnKindAt(int column) {
    ItemTable table = this;
    return ((SourceItemList)((ItemTableModel)this.getModel()).getItemList()).getColumnType(column);
  }

  /**
   * Returns a model index; convert it with convertColumnIndexToView before using it as a view
   * column.
   */
  public final int getColumnIndex(ColumnType type) {
    ItemTable table = this;
    return ((SourceItemList)((ItemTableModel)this.getModel()).getItemList()).getColumnIndex(type);
  }

  protected final boolean isRowSelectable(int row) {
    return this.viewDelegate.isRowSelectable(row);
  }

  protected final HttpEntityBuffer getRowStyle() {
    return this.viewDelegate.getRowStyle();
  }

  protected final Border getCellBorder(boolean selected, boolean focused, boolean highlighted) {
    return this.viewDelegate.getCellBorder(selected, focused, highlighted);
  }

  protected final Color getRowColor(boolean selected, boolean focused, boolean highlighted, boolean checked, boolean invalid) {
    return this.viewDelegate.getRowColor(selected, highlighted);
  }

  protected final Color getCellBackground(boolean selected, boolean focused, boolean highlighted) {
    return this.viewDelegate.getForegroundColor(selected);
  }

  public final Rectangle getItemBounds(int row) {
    return this.getCellRect(row, this.convertColumnIndexToView(this.getColumnIndex(ColumnType.Name)), true);
  }

  /**
   * Reversed bounds are swapped, and the result is the first row's Name cell stretched by the row
   * count, for example from=5, to=2 becomes rows 2 to 5 with a height of 4 times the row height.
   * This matches the rows while they all share one height.
   */
  public final Rectangle getCellBounds(int from, int to) {
    if(to < from) {
      int swap = from;
      from = to;
      to = swap;
    }

    Rectangle bounds = this.getItemBounds(from);
    Rectangle result;
    (result = bounds).height *= to - from + 1;
    return result;
  }

  public final int getItemCount() {
    return this.getSelectionModel().getLeadSelectionIndex();
  }

  public final void addListSelectionListener(ListSelectionListener listener) {
    this.getSelectionModel().addListSelectionListener(listener);
  }

  public final void removeListSelectionListener(ListSelectionListener listener) {
    this.getSelectionModel().removeListSelectionListener(listener);
  }

  public final void addSelectionInterval(int from, int to) {
    this.addRowSelectionInterval(from, to);
  }

  public final void setSelectionInterval(int from, int to) {
    this.setRowSelectionInterval(from, to);
  }

  /**
   * Clears the selection, then selects each index below the row count one by one; with 5 rows, {1,
   * 7} selects only row 1.
   */
  public final void setSelectedIndices(int[] indices) {
    ListSelectionModel selectionModel;
    (selectionModel = this.getSelectionModel()).clearSelection();
    int rowCount = this.getRowCount();

    for(int index = 0; index < indices.length; ++index) {
      if(indices[index] < rowCount) {
        selectionModel.addSelectionInterval(indices[index], indices[index]);
      }
    }

  }

  public final JComponent getView() {
    return this;
  }

  public final int locationToIndex(Point location) {
    return this.rowAtPoint(location);
  }

  /**
   * Renders the row unselected and unfocused, using the renderer at the view position of model
   * column 0.
   */
  public final JComponent getItemComponent(int row) {
    int column = this.convertColumnIndexToView(0);
    TableCellRenderer renderer;
    return (JComponent)(renderer = this.getCellRenderer(row, column)).getTableCellRendererComponent(this, this.getItem(row), false, false, row, column);
  }

  public final JComponent decorateView(JComponent component, ComponentType type) {
    return ((NameCellRenderer)component).getComponent(type);
  }

  /**
   * Reads the value in the Name column, so each row's item is whatever the model stores there.
   */
  public final ImageItem getItem(int row) {
    return (ImageItem)this.getModel().getValueAt(row, this.getColumnIndex(ColumnType.Name));
  }

  public final boolean isSelectedIndex(int row) {
    return this.isCellSelected(row, this.convertColumnIndexToView(this.getColumnIndex(ColumnType.Name)));
  }

  public final int[] getSelectedIndices() {
    return this.getSelectedRows();
  }

  /**
   * The Name column width comes from the renderer's preferred width for the list's prototype item,
   * and is skipped when there is no prototype. Every other column is sized to its header
   * renderer's preferred width. This runs at construction and again on row inserts.
   */
  public final void updateColumnWidths() {
    ItemTable table = this;
    ItemList items = ((ItemTableModel)this.getModel()).getItemList();
    int nameColumn = this.getColumnIndex(ColumnType.Name);
    if(items.getPrototypeItem() != null) {
      Component component = this.getCellRenderer(0, nameColumn).getTableCellRendererComponent(this, items.getPrototypeItem(), false, false, 0, 0);
      this.getColumnModel().getColumn(nameColumn).setPreferredWidth(component.getPreferredSize().width);
    }

    TableCellRenderer headerRenderer = this.getTableHeader().getDefaultRenderer();

    for(int index = 0; index < this.getColumnCount(); ++index) {
      if(index != nameColumn) {
        TableColumn column = this.columnModel.getColumn(index);
        column.setPreferredWidth(headerRenderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, 0, 0).getPreferredSize().width);
      }
    }

  }

  public final ColumnType getSortKey() {
    ItemTable table = this;
    return ((ItemTableModel)this.getModel()).getSortColumn();
  }

  /**
   * True when either argument is null, or when the point lies below the rectangle's vertical
   * center.
   */
  public final boolean isPointOnItem(Rectangle bounds, Point point) {
    return bounds == null || point == null || bounds.getCenterY() < point.y;
  }

  /**
   * rowAtPoint returns -1 when the probed point is below the last row or the table is empty.
   */
  public final int getFirstVisibleIndex() {
    Rectangle visibleRect = this.getVisibleRect();
    return this.rowAtPoint(new Point(visibleRect.x, visibleRect.y));
  }

  public final int getLastVisibleIndex() {
    Rectangle visibleRect = this.getVisibleRect();
    // Probes the bottom pixel row inside the visible rectangle; for y=0 and a height of 200, that
    // is y=199.
    return this.rowAtPoint(new Point(visibleRect.x, visibleRect.y + visibleRect.height - 1));
  }

  public final void setActionListener(ItemActionListener listener) {
    this.viewDelegate.setActionListener(listener);
  }

  /**
   * Scrolls exactly one row height per unit, negative for a direction of 0 or less; with 40 px
   * rows, direction -1 gives -40.
   */
  public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    int sign = 1;
    if(direction <= 0) {
      sign = -sign;
    }

    int rowHeight = this.getRowHeight();
    return sign * rowHeight;
  }

  public final List getSelectedItems() {
    return this.viewDelegate.getSelectedItems();
  }

  public final void setSelectedItems(List items) {
    this.viewDelegate.setSelectedItems(items);
  }

  public final boolean isEditable() {
    return true;
  }

  public final void setDragItems(Point location, List items) {
    this.viewDelegate.setDragItems(location, items);
  }

  public final void dropItems(Point location, List items) {
    this.viewDelegate.dropItems(location, items);
  }

  public final void setItemFilter(ItemFilter filter) {
    // The delegate's hook runs before the model changes and its change events reach the listeners.
    this.viewDelegate.beforeModelChange();
    ItemTable table = this;
    ((ItemTableModel)this.getModel()).setFilter(filter);
  }

  public final void setSortKey(ColumnType column) {
    // Same order as setItemFilter: the delegate is notified first, then the model is re-sorted and
    // the header repainted.
    this.viewDelegate.beforeModelChange();
    ItemTable table = this;
    ((ItemTableModel)this.getModel()).setSortColumn(column);
    this.getTableHeader().repaint();
  }

  public final void autoscroll(Point cursorLocation) {
    this.viewDelegate.autoscroll();
  }

  public final Insets getAutoscrollInsets() {
    return this.viewDelegate.getAutoscrollInsets();
  }

  public final void refresh() {
    this.viewDelegate.refresh();
  }

  public final void handleEvent(ImageFile file) {
  }

  /**
   * Repaints only the Name and Info cells of the item's row, as the union of their two rectangles.
   */
  public final void repaintItem(ImageItem item) {
    ItemTable table = this;
    int row = this.toModelIndex(((ItemTableModel)this.getModel()).getItemList().indexOf(item));
    Rectangle nameBounds = this.getCellRect(row, this.convertColumnIndexToView(this.getColumnIndex(ColumnType.Name)), true);
    Rectangle infoBounds = this.getCellRect(row, this.convertColumnIndexToView(this.getColumnIndex(ColumnType.Info)), true);
    this.repaint(nameBounds.union(infoBounds));
  }

  public final ViewMode getViewMode() {
    return ViewMode.Details;
  }

  public final ViewDelegate getDelegate() {
    return this.viewDelegate;
  }

  public final Dimension getPreferredSize() {
    // With no rows, the table claims the viewport's visible extent so it still covers the whole
    // scroll area; in that case the parent must be a JViewport.
    return this.getRowCount() == 0?((JViewport)this.getParent()).getExtentSize():super.getPreferredSize();
  }

  protected final void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    // The delegate paints after the table, so whatever it draws lies over the cells.
    this.viewDelegate.paint(graphics);
  }

  public final ItemTableModel getItemLayout() {
    return (ItemTableModel)this.getModel();
  }

  private int toModelIndex(int index) {
    ItemTable table = this;
    return ((ItemTableModel)this.getModel()).toRowIndex(index);
  }

  public final void selectItem(ImageItem item) {
    ItemTable table = this;
    // Converts the item's list position with toRowIndex and lets the model select that row.
    int row = this.toModelIndex(((ItemTableModel)this.getModel()).getItemList().indexOf(item));
    ItemTable sameTable = this;
    ((ItemTableModel)this.getModel()).selectRow(row);
  }
}
