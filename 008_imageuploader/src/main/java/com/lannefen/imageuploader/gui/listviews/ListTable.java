/*
 * Shows the items of a FileList as a details table. A SortedItemModel wraps a FileListTableModel,
 * and each row's ThumbnailItem sits in the Name column. List-style calls such as indices, item
 * bounds and selection are mapped onto rows and the Name column, while colors, borders, key,
 * mouse, focus and drag handling come from a shared ViewDelegate. The constructor's order matters:
 * the model is installed before columns are built, renderers are set on those columns, and row
 * height is measured from the renderers. A FileLoadingModel source gets only a plain transfer
 * handler, with no delete keys and no extra drop listener.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.LimitedString;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.gui.filepane.FileList;
import com.lannefen.imageuploader.gui.filepane.FileListScrollPane;
import com.lannefen.imageuploader.gui.filepane.FileLoadingModel;
import com.lannefen.imageuploader.gui.listviews.table.FileListSource;
import com.lannefen.imageuploader.gui.listviews.table.FileListTableModel;
import com.lannefen.imageuploader.gui.listviews.table.SortedItemModel;
import com.lannefen.imageuploader.gui.listviews.table.TextFilter;
import com.lannefen.imageuploader.gui.listviews.transfer.ListViewDropHandler;
import com.lannefen.imageuploader.gui.listviews.transfer.ListViewTransferHandler;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.util.ViewMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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

public final class ListTable extends JTable implements ListView, ListViewAccess, Autoscroll {
    /**
     * Created before anything else in the constructor, because the grid color, background and
     * listeners all come from it.
     */
    final ViewDelegate delegate;
    private final FileList itemList;
    private final UploaderConfig settings;

    private MouseAdapter mouseListener = new AutoscrollReleaseListener(this);
    private MouseAdapter clickListener = new ColumnHeaderClickListener(this);
    private MouseMotionAdapter mouseMotionListener = new DragAutoscrollListener(this);
    private TableModelListener modelListener = new TableModelChangeListener(this);

    public ListTable(UploaderConfig settings, FileList list, SortedItemModel model) {
        // Decides both the transfer handler and whether the delete keys and drop listener are
        // installed.
        boolean loadingList = list instanceof FileLoadingModel;
        this.settings = settings;
        this.delegate = new ViewDelegate(settings, this);
        this.itemList = list;
        // Mode 2 is AUTO_RESIZE_SUBSEQUENT_COLUMNS.
        this.setAutoResizeMode(2);
        this.setGridColor(this.delegate.getBorderColor(true, false, false, false));
        this.setShowHorizontalLines(false);
        this.setDoubleBuffered(true);
        this.setDragEnabled(true);
        this.setTransferHandler(loadingList ? new ListViewTransferHandler() : new ListViewDropHandler(this.settings));
        this.setBackground(this.delegate.getBorderColor(false, false, false, false));
        this.setFont(this.settings.getPrimaryFont());
        // The selection is read before setModel because JTable clears the selection when its model
        // changes. setSelectedIndices then puts it back, skipping rows beyond the new row count.
        int[] selectedRows = this.getSelectedRows();
        // Later methods cast getModel() to SortedItemModel and its inner model to
        // FileListTableModel, so the model installed here must fit both casts.
        this.setModel(ViewDelegate.getOrCreateModel(model, new FileListTableModel(list)));
        // Columns are built once and automatic creation is turned off first, so later structure
        // events from the model do not rebuild the columns and drop the renderers set below.
        this.setAutoCreateColumnsFromModel(false);
        this.createDefaultColumnsFromModel();
        this.setSelectedIndices(selectedRows);
        this.setColumnSelectionAllowed(true);
        this.getColumnModel().setSelectionModel(new ColumnSelectionModel(this));
        this.setDefaultRenderer(ThumbnailItem.class, new ItemCellRenderer(this.settings));
        this.setDefaultRenderer(String.class, new LabelCellRenderer(false));
        // The Info and Size renderers are installed only when that column's header text is
        // non-empty. Model indices are passed to getColumn here, which matches only because the
        // columns were just created in model order.
        if (((LimitedString)this.settings.columnHeaders.get(ColumnId.Info)).getValue().length() > 0) {
            this.getColumnModel().getColumn(this.getColumnIndex(ColumnId.Info)).setCellRenderer(new ButtonsPanelRenderer(this.settings));
        }

        if (((LimitedString)this.settings.columnHeaders.get(ColumnId.Size)).getValue().length() > 0) {
            this.getColumnModel().getColumn(this.getColumnIndex(ColumnId.Size)).setCellRenderer(new LabelCellRenderer(true));
        }

        this.updateColumnWidths();
        // Row height is the larger of the Name renderer's and the buttons panel's preferred
        // heights; for example, 40 and 28 give rows 40px high.
        int nameHeight = ((ItemCellRenderer)this.getCellRenderer(this.convertColumnIndexToView(this.getColumnIndex(ColumnId.Name)), 0)).getPreferredHeight();
        int buttonsHeight = (new ButtonsPanelRenderer(this.settings)).getPreferredHeight();
        this.setRowHeight(Math.max(nameHeight, buttonsHeight));
        JTableHeader header;
        (header = this.getTableHeader()).setDefaultRenderer(new SortIndicatorRenderer(header.getDefaultRenderer()));
        header.addMouseListener(this.clickListener);

        // Drop the built-in column actions and Enter key bindings
        ArrayList removed = new ArrayList();
        Object[] keys;
        // The keys come from the parent map, which holds the UI's built-in actions. Any key whose
        // name contains "column", in any case, is given a no-op in the table's own map, which
        // overrides the parent.
        int count = (keys = this.getActionMap().getParent().keys()).length;

        int i;
        Object key;
        for(i = 0; i < count; ++i) {
            Object actionKey = keys[i];
            if (((String)actionKey).toLowerCase().contains("column")) {
                removed.add(actionKey);
            }
        }

        keys = removed.toArray();
        count = keys.length;

        AbstractAction noAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            }
        };
        for(i = 0; i < count; ++i) {
            key = keys[i];
            this.getActionMap().put(key, noAction);
        }

        removed.clear();
        KeyStroke[] strokes;
        // Enter is matched with any modifiers.
        count = (strokes = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent().keys()).length;

        for(i = 0; i < count; ++i) {
            KeyStroke stroke = strokes[i];
            if (stroke.getKeyCode() == KeyEvent.VK_ENTER) {
                removed.add(stroke);
            }
        }

        keys = removed.toArray();
        count = keys.length;

        for(i = 0; i < count; ++i) {
            key = keys[i];
            // The "none" binding in the table's own map overrides the parent's Enter binding.
            this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put((KeyStroke)key, "none");
        }

        HashSet traversalKeys;
        (traversalKeys = new HashSet(1)).add(KeyStroke.getKeyStroke(9, 0));
        this.setFocusTraversalKeys(0, traversalKeys);
        traversalKeys.clear();
        traversalKeys.add(KeyStroke.getKeyStroke(9, 64));
        this.setFocusTraversalKeys(1, traversalKeys);
        if (this.settings.enableCheckByClick.getValue()) {
            // Mode 0 is SINGLE_SELECTION, applied only while check by click is on.
            this.setSelectionMode(0);
        }

        if (!loadingList) {
            // Delete (127) and Backspace (8), in the table's focused input map, both run the
            // delegate's clickAction.
            this.getActionMap().put("delete", this.delegate.clickAction);
            this.getInputMap().put(KeyStroke.getKeyStroke(127, 0), "delete");
            this.getInputMap().put(KeyStroke.getKeyStroke(8, 0), "delete");

            try {
                // The drop target exists because setTransferHandler installed one. If it refuses
                // another listener, the delegate's drop handling is silently left out.
                this.getDropTarget().addDropTargetListener(this.delegate.dropHandler);
            } catch (TooManyListenersException ignored) {
            }
        }

        this.addKeyListener(this.delegate.keyHandler);
        this.addMouseListener(this.delegate.mouseHandler);
        this.addMouseListener(this.mouseListener);
        this.addMouseMotionListener(this.delegate.mouseMotionHandler);
        this.addMouseMotionListener(this.mouseMotionListener);
        // The listener is attached to the model that is current here; a model installed later
        // would not carry it.
        this.getModel().addTableModelListener(this.modelListener);
        this.addFocusListener(this.delegate.getFocusHandler());
    }

    public final UploaderConfig getSettings() {
        return this.settings;
    }

    /**
     * Takes a model column index and resolves it through the inner FileListTableModel.
     */
    public final ColumnId getColumnType(int column) {
        ListTable table = this;
        SortedItemModel model = (SortedItemModel)this.getModel();
        return ((FileListTableModel)model.getInnerModel()).getColumnAt(column);
    }

    /**
     * Returns a model index; callers that need a screen position pass it through
     * convertColumnIndexToView.
     */
    public final int getColumnIndex(ColumnId id) {
        ListTable table = this;
        SortedItemModel model = (SortedItemModel)this.getModel();
        return ((FileListTableModel)model.getInnerModel()).indexOfColumn(id);
    }

    protected final boolean isRowHidden(int row) {
        return this.delegate.isHighlighted(row);
    }

    protected final DropTarget getSelectionHighlight() {
        return this.delegate.getDropTarget();
    }

    protected final Border getCellBorder(boolean isSelected, boolean cellHasFocus, boolean dragged, boolean busy) {
        return this.delegate.getBorder(isSelected, dragged, busy);
    }

    protected final Color getCellBackground(boolean isSelected, boolean cellHasFocus, boolean dragged, boolean busy, boolean disabled) {
        return this.delegate.getBorderColor(isSelected, cellHasFocus, dragged, busy);
    }

    protected final Color getCellForeground(boolean isSelected, boolean cellHasFocus, boolean dragged, boolean busy) {
        return this.delegate.getFillColor(isSelected, busy);
    }

    public final Rectangle getItemBounds(int row) {
        return this.getCellRect(row, this.convertColumnIndexToView(this.getColumnIndex(ColumnId.Name)), true);
    }

    /**
     * The bounds may be given in either order. The result is the first row's Name cell stretched
     * by the row count, which assumes every row has the same height; for example, first=5 and
     * last=3 gives row 3's cell three rows tall.
     */
    public final Rectangle getCellBounds(int first, int last) {
        if (last < first) {
            int swap = first;
            first = last;
            last = swap;
        }

        Rectangle bounds;
        (bounds = this.getItemBounds(first)).height *= last - first + 1;
        return bounds;
    }

    public final int getFocusedIndex() {
        return this.getSelectionModel().getLeadSelectionIndex();
    }

    public final void addListSelectionListener(ListSelectionListener listener) {
        this.getSelectionModel().addListSelectionListener(listener);
    }

    public final void removeListSelectionListener(ListSelectionListener listener) {
        this.getSelectionModel().removeListSelectionListener(listener);
    }

    public final void addSelectionInterval(int start, int end) {
        this.addRowSelectionInterval(start, end);
    }

    public final void setSelectionInterval(int start, int end) {
        this.setRowSelectionInterval(start, end);
    }

    /**
     * Clears the selection first, then adds each index as a single-row interval, skipping any
     * index at or past the row count.
     */
    public final void setSelectedIndices(int[] indices) {
        ListSelectionModel selectionModel;
        (selectionModel = this.getSelectionModel()).clearSelection();
        int rowCount = this.getRowCount();

        for(int i = 0; i < indices.length; ++i) {
            if (indices[i] < rowCount) {
                selectionModel.addSelectionInterval(indices[i], indices[i]);
            }
        }

    }

    public final JComponent getComponent() {
        return this;
    }

    public final int locationToIndex(Point point) {
        return this.rowAtPoint(point);
    }

    public final JComponent getCellComponent(int row) {
        // Uses the view position of model column 0 and renders it with the row's item, neither
        // selected nor focused.
        int column = this.convertColumnIndexToView(0);
        TableCellRenderer renderer;
        return (JComponent)(renderer = this.getCellRenderer(row, column))
          .getTableCellRendererComponent(this, this.getItem(row), false, false, row, column);
    }

    public final JComponent createItemComponent(JComponent component, ButtonType buttonType) {
        return ((ItemCellRenderer)component).getButtonComponent(buttonType);
    }

    public final ThumbnailItem getItem(int row) {
        // The model is read by model column, so the Name column is found even if columns have been
        // reordered on screen.
        return (ThumbnailItem)this.getModel().getValueAt(row, this.getColumnIndex(ColumnId.Name));
    }

    public final boolean isSelectedIndex(int row) {
        return this.isCellSelected(row, this.convertColumnIndexToView(this.getColumnIndex(ColumnId.Name)));
    }

    public final int[] getSelectedIndices() {
        return this.getSelectedRows();
    }

    /**
     * Collects the indices of busy items, counted in the FileList's own order rather than the
     * sorted view; for example, five items with items 1 and 3 busy give [1, 3].
     */
    public final int[] getSelectedIndexes() {
        ArrayList busy = new ArrayList();

        for(int i = 0; i < this.itemList.getCount(); ++i) {
            if (this.itemList.getItem(i).isBusy()) {
                busy.add(i);
            }
        }

        int[] result = new int[busy.size()];

        for(int i = 0; i < busy.size(); ++i) {
            result[i] = (Integer)busy.get(i);
        }

        return result;
    }

    public final void updateColumnWidths() {
        ListTable table = this;
        SortedItemModel model = (SortedItemModel)this.getModel();
        FileListSource source = model.getInnerModel();
        int nameColumn = this.getColumnIndex(ColumnId.Name);
        // The Name column's preferred width comes from rendering the source's focused item; when
        // there is no focused item, its width is left unchanged.
        if (source.getFocusedItem() != null) {
            Component component = this.getCellRenderer(nameColumn, 0).getTableCellRendererComponent(this, source.getFocusedItem(), false, false, 0, 0);
            this.getColumnModel().getColumn(nameColumn).setPreferredWidth(component.getPreferredSize().width);
        }

        TableCellRenderer headerRenderer = this.getTableHeader().getDefaultRenderer();
        model = null;

        // Every other column is sized to its header text's preferred width.
        for(int i = 0; i < this.getColumnCount(); ++i) {
            if (i != nameColumn) {
                TableColumn column;
                (column = this.columnModel.getColumn(i)).setPreferredWidth(headerRenderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, 0, 0).getPreferredSize().width);
            }
        }

    }

    public final ColumnId getSortKey() {
        ListTable table = this;
        SortedItemModel model = (SortedItemModel)this.getModel();
        return model.getPrimarySortColumn();
    }

    public final boolean containsPoint(Rectangle bounds, Point point) {
        // Returns true if either argument is null; otherwise returns whether the point lies below
        // the vertical center of bounds.
        return bounds == null || point == null || bounds.getCenterY() < point.y;
    }

    public final int getFirstVisibleIndex() {
        Rectangle visibleRect = this.getVisibleRect();
        // rowAtPoint gives -1 when no row lies under the top-left corner of the visible area.
        return this.rowAtPoint(new Point(visibleRect.x, visibleRect.y));
    }

    public final int getLastVisibleIndex() {
        Rectangle visibleRect = this.getVisibleRect();
        return this.rowAtPoint(new Point(visibleRect.x, visibleRect.y + visibleRect.height - 1));
    }

    public final void setOwner(FileListScrollPane owner) {
        this.delegate.setOwnerPane(owner);
    }

    public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Each unit scroll moves one row height, with the sign taken from direction; for example,
        // 40px rows and a direction of -3 give -40.
        direction = direction > 0 ? 1 : -1;
        return direction * this.getRowHeight();
    }

    public final List getSelectedItems() {
        return this.delegate.getSelectedItems();
    }

    public final void setSelectedItems(List items) {
        this.delegate.addPending(items);
    }

    public final boolean isDragging() {
        return true;
    }

    public final void handleDrop(Point point, List items) {
        this.delegate.insertItemsAt(point, items);
    }

    public final void handleDragOver(Point point, List items) {
        this.delegate.addItemsAt(point, items);
    }

    public final void setFilter(TextFilter filter) {
        // The delegate saves the selection before the model filters, so it can be matched to items
        // again after the rows change.
        this.delegate.saveSelection();
        ListTable table = this;
        SortedItemModel model = (SortedItemModel)this.getModel();
        model.setFilter(filter);
    }

    public final void setCellLayout(ColumnId columnId) {
        this.delegate.saveSelection();
        ListTable table = this;
        SortedItemModel model = (SortedItemModel)this.getModel();
        // Toggles sorting on this column; the header is repainted so the sort indicator shows the
        // new state.
        model.toggleSort(columnId);
        this.getTableHeader().repaint();
    }

    public final void autoscroll(Point cursorLocation) {
        this.delegate.scrollToY(cursorLocation);
    }

    public final Insets getAutoscrollInsets() {
        return this.delegate.getDropInsets();
    }

    public final void refresh() {
        this.delegate.clearSelectionState();
    }

    public final void setPadding(int padding) {
        // Passes the top y of row padding's Name cell to the delegate's scrollToY.
        this.delegate.scrollToY(new Point(0, this.getItemBounds(padding).y));
    }

    public final ViewMode getViewMode() {
        return ViewMode.Details;
    }

    public final ViewDelegate getDelegate() {
        return this.delegate;
    }

    public final SortedItemModel getListViewModel() {
        return (SortedItemModel)this.getModel();
    }

    private int getModelIndex(int index) {
        ListTable table = this;
        // Despite its name, this maps an inner-model row to its view row through toViewRow.
        return ((SortedItemModel)this.getModel()).toViewRow(index);
    }

    public final void onItemChanged(ThumbnailItem item) {
        ListTable table = this;
        SortedItemModel model = (SortedItemModel)this.getModel();
        // The item's inner-model index is turned into a view row before the change is fired, so
        // the correct on-screen row is refreshed.
        int row = this.getModelIndex(model.getInnerModel().indexOfItem(item));
        ListTable sameTable = this;
        ((SortedItemModel)this.getModel()).fireRowChanged(row);
    }

    public final void onParentChanged(ImageEntry entry) {
    }

    public final void onItemStateChanged(ThumbnailItem item) {
        ListTable table = this;
        SortedItemModel model = (SortedItemModel)this.getModel();
        int row = this.getModelIndex(model.getInnerModel().indexOfItem(item));
        // Repaints only the union of the Name and Info cells rather than the whole table.
        Rectangle nameCell = this.getCellRect(row, this.convertColumnIndexToView(this.getColumnIndex(ColumnId.Name)), true);
        Rectangle infoCell = this.getCellRect(row, this.convertColumnIndexToView(this.getColumnIndex(ColumnId.Info)), true);
        this.repaint(nameCell.union(infoCell));
    }

    public final Dimension getPreferredSize() {
        // An empty table takes the viewport's full visible size so the empty message has room.
        // This cast requires the table to be inside a JViewport.
        return this.getRowCount() == 0 ? ((JViewport)this.getParent()).getExtentSize() : super.getPreferredSize();
    }

    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // The delegate's empty message is painted after the normal table painting, on top of it.
        this.delegate.paintEmptyMessage(graphics);
    }
}
