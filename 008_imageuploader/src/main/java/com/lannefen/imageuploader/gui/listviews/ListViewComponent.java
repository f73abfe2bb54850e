/*
 * Swing list that shows thumbnail items through a sorted model in wrapping cells, using a
 * thumbnail, tile or list-icon renderer chosen by view mode. Most behaviour is handed to a
 * ViewDelegate: input handlers, borders and colours, selection saving, drops, scrolling and the
 * empty-list message. The list also keeps a map from button type to draw mode that stateful cell
 * buttons read and write, and it repaints the selected cells when that map changes. Before
 * filtering or sorting, the selection is saved; the model listener then recomputes cell width and
 * restores the selection. Item change callbacks repaint a single row on the event thread.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.gui.filepane.FileList;
import com.lannefen.imageuploader.gui.filepane.FileListScrollPane;
import com.lannefen.imageuploader.gui.filepane.FileLoadingModel;
import com.lannefen.imageuploader.gui.listviews.transfer.ListViewDropHandler;
import com.lannefen.imageuploader.gui.listviews.transfer.ListViewTransferHandler;
import com.lannefen.imageuploader.gui.listviews.table.FileListSource;
import com.lannefen.imageuploader.gui.listviews.table.ItemListModel;
import com.lannefen.imageuploader.gui.listviews.table.SortedItemModel;
import com.lannefen.imageuploader.gui.listviews.table.TextFilter;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.util.DrawMode;
import com.lannefen.imageuploader.util.ViewMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListDataListener;

public final class ListViewComponent extends JList implements ListView, ListViewAccess, Autoscroll, HoverAware {
	private final UploaderConfig context;
	final ViewDelegate delegate;
	/**
	 * Shared hover state of stateful cell buttons keyed by button type; a missing key reads as
	 * Normal.
	 */
	private final EnumMap stateMap = new EnumMap(ButtonType.class);
	private final FileList source;
	/**
	 * Created once and attached to the model in the constructor; it restores the selection after
	 * each model change.
	 */
	private final ListDataListener modelListener = new ModelChangeListener(this);

	public ListViewComponent(UploaderConfig settings, FileList imageList, SortedItemModel sorter,
			ViewMode viewMode) {
		// Loading models get a plain transfer handler and no delete keys or drop listener; other
		// lists accept drops and deletions.
		boolean isLoadingModel = imageList instanceof FileLoadingModel;

		this.context = settings;

		this.delegate = new ViewDelegate(settings, this);
		this.source = imageList;

		setLayoutOrientation(2);
		setVisibleRowCount(0);

		setOpaque(true);
		setDragEnabled(true);

		if (isLoadingModel)
			setTransferHandler(new ListViewTransferHandler());
		else {
			setTransferHandler(new ListViewDropHandler(this.context));
		}

		setBackground(this.delegate.getBorderColor(false, false, false, false));
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		setFont(this.context.getPrimaryFont());

		// The selection is saved before the model is replaced and reapplied afterwards.
		int[] selectedIndices = getSelectedIndices();
		setModel(ViewDelegate.getOrCreateModel(sorter, new ItemListModel(imageList)));
		setSelectedIndices(selectedIndices);

		ListCellPanel renderer;
		if (viewMode == ViewMode.Thumbnails)
			renderer = new ThumbnailCellRenderer(this.context, isLoadingModel);
		else if (viewMode == ViewMode.Tiles)
			renderer = new TileThumbnailRenderer(this.context, isLoadingModel);
		else {
			renderer = new ListIconRenderer(this.context);
		}
		setCellRenderer(renderer);

		// With click-to-check enabled, only one cell can be selected at a time.
		if (this.context.enableCheckByClick.getValue()) {
			setSelectionMode(0);
		}
		if (!isLoadingModel) {
			getActionMap().put("delete", this.delegate.clickAction);
			// Binds two key codes to the delegate's delete action.
			getInputMap().put(KeyStroke.getKeyStroke(127, 0), "delete");
			getInputMap().put(KeyStroke.getKeyStroke(8, 0), "delete");
			try {
				getDropTarget().addDropTargetListener(this.delegate.dropHandler);
			} catch (TooManyListenersException ignored) {
			}
		}
		// Listeners are added last, once the model and renderer are in place.
		addKeyListener(this.delegate.keyHandler);
		addMouseListener(this.delegate.mouseHandler);
		addMouseMotionListener(this.delegate.mouseMotionHandler);
		getModel().addListDataListener(this.modelListener);
		addFocusListener(this.delegate.getFocusHandler());
	}

	/**
	 * Clears all shared button states, repainting only if at least one was not Normal, so a list
	 * already at rest is not redrawn.
	 */
	public final void hoverCleared() {
		boolean changed = false;
		Iterator iterator;
		for (iterator = this.stateMap.keySet().iterator(); iterator.hasNext();) {
			ButtonType buttonType = (ButtonType) iterator.next();
			if (this.stateMap.get(buttonType) == DrawMode.Normal) {
				continue;
			}
			changed = true;
			break;
		}
		this.stateMap.clear();
		if (changed)
			repaint();
	}

	public final UploaderConfig getSettings() {
		return this.context;
	}

	protected final Point getLastPoint() {
		return this.delegate.getHoverPoint();
	}

	protected final boolean isRowDragged(int index) {
		return this.delegate.isHighlighted(index);
	}

	protected final DropTarget getDropHandler() {
		return this.delegate.getDropTarget();
	}

	protected final Border getCellBorder(boolean selected, boolean focused, boolean hovered,
			boolean dragged) {
		return this.delegate.getBorder(selected, hovered, dragged);
	}

	protected final Color getCellBackground(boolean selected, boolean focused, boolean hovered,
			boolean dragged, boolean disabled) {
		return this.delegate.getBorderColor(selected, focused, hovered, dragged);
	}

	protected final Color getCellForeground(boolean selected, boolean focused, boolean hovered,
			boolean dragged) {
		return this.delegate.getFillColor(selected, dragged);
	}

	/**
	 * Unset types read as Normal, so callers never see null.
	 */
	protected final DrawMode getButtonState(ButtonType buttonType) {
		DrawMode drawMode;
		if ((drawMode = (DrawMode) this.stateMap.get(buttonType)) == null) {
			return DrawMode.Normal;
		}
		return drawMode;
	}

	/**
	 * An unchanged value returns early. Otherwise the new value is stored and the span from the
	 * first to the last selected cell is repainted, since only selected cells draw shared hover.
	 */
	protected final void setButtonState(ButtonType buttonType, DrawMode drawMode) {
		DrawMode previousMode;
		if ((previousMode = (DrawMode) this.stateMap.get(buttonType)) == drawMode) {
			return;
		}
		this.stateMap.put(buttonType, drawMode);

		int[] selectedIndices;
		Rectangle bounds;
		if (((selectedIndices = getSelectedIndices()).length > 0)
				&& ((bounds = getCellBounds(selectedIndices[0], selectedIndices[(selectedIndices.length - 1)])) != null))
			repaint(bounds);
	}

	/**
	 * Any ListCellPanel renderer fixes the row height from its getIndex() value and then
	 * re-measures the cell width; other renderers leave both unchanged.
	 */
	public final void setCellRenderer(ListCellRenderer renderer) {
		super.setCellRenderer(renderer);

		if ((renderer instanceof ListCellPanel)) {
			setFixedCellHeight(((ListCellPanel) renderer).getIndex());

			updateCellWidth();
		}
	}

	/**
	 * Minimum width fits one fixed-width cell plus the left and right insets, so at least one
	 * column stays visible.
	 */
	public final Dimension getMinimumSize() {
		return new Dimension(getFixedCellWidth() + getInsets().left + getInsets().right,
				super.getMinimumSize().height);
	}

	/**
	 * A single cell's bounds shrink by 1 pixel on each side; a cell at (0, 0) of 100 by 50 becomes
	 * (1, 1) of 98 by 48. Multi-cell spans are left as they are.
	 */
	public final Rectangle getCellBounds(int index0, int index1) {
		Rectangle bounds = super.getCellBounds(index0, index1);

		if ((index0 == index1) && (bounds != null)) {
			bounds.grow(-1, -1);
		}
		return bounds;
	}

	/**
	 * Content area of a cell, built from the unshrunk bounds minus the renderer's insets and gaps.
	 * A negative index or missing cell gives an empty rectangle at the origin.
	 */
	public final Rectangle getItemBounds(int index) {
		Rectangle bounds;
		if (index < 0) {
			return new Rectangle(0, 0, 0, 0);
		}
		if ((bounds = super.getCellBounds(index, index)) == null) {
			return new Rectangle(0, 0, 0, 0);
		}
		ListCellPanel cellPanel = (ListCellPanel) getCellRenderer();

		// With an inset of 4, a gap of 6 and a 100-pixel cell, x moves right by 4 and the width
		// becomes 90; the height loses the vertical inset twice.
		bounds.x += cellPanel.getHorizontalInset();
		bounds.width -= cellPanel.getHorizontalGap() + cellPanel.getHorizontalInset();

		bounds.y += cellPanel.getVerticalInset();
		bounds.height -= cellPanel.getVerticalInset() << 1;

		return bounds;
	}

	public final JComponent getComponent() {
		return this;
	}

	/**
	 * Renders the cell with focus off and returns the shared renderer component, which the next
	 * rendering call overwrites.
	 */
	public final JComponent getCellComponent(int index) {
		return (JComponent) getCellRenderer().getListCellRendererComponent(this, getModel().getElementAt(index),
				index, isSelectedIndex(index), false);
	}

	public final JComponent createItemComponent(JComponent component, ButtonType buttonType) {
		return ((ListCellPanel) component).getComponent(buttonType);
	}

	public final ThumbnailItem getItem(int index) {
		return (ThumbnailItem) getModel().getElementAt(index);
	}

	public final int getRowHeight() {
		return getFixedCellHeight();
	}

	/**
	 * Collects source indices whose item is busy, in source order; these are indices into the
	 * unsorted source, not view rows.
	 */
	public final int[] getSelectedIndexes() {
		ArrayList indexes = new ArrayList();

		for (int i = 0; i < this.source.getCount(); i++) {
			if (this.source.getItem(i).isBusy()) {
				indexes.add(Integer.valueOf(i));
			}
		}
		int[] result = new int[indexes.size()];
		for (int i = 0; i < indexes.size(); i++) {
			result[i] = ((Integer) indexes.get(i)).intValue();
		}
		return result;
	}

	/**
	 * Measures a fresh renderer with the focused item and uses its preferred width as the fixed
	 * cell width. When no item is focused, the width stays unchanged.
	 */
	public final void updateCellWidth() {
	    FileListSource listSource;
		if ((listSource = ((SortedItemModel)getModel()).getInnerModel()).getFocusedItem() != null) {
			Component sampleComponent;
			Dimension preferredSize = (sampleComponent = ((ListCellPanel) getCellRenderer()).createInstance()
					.getListCellRendererComponent(this, listSource.getFocusedItem(), 0, false, false))
							.getPreferredSize();
			
			// only tiles may grow wider than 306 pixels
			if (!(getCellRenderer() instanceof TileThumbnailRenderer)) {
				// A 340-pixel list or thumbnail cell is therefore clamped to 306.
				if (preferredSize.width > 306) {
					setFixedCellWidth(306);
					return;
				}
			}
            
			setFixedCellWidth(preferredSize.width);
		}
	}

	public final ColumnId getSortKey() {
		return ((SortedItemModel) getModel()).getPrimarySortColumn();
	}

	/**
	 * Inside the rectangle, true only from its centre rightwards; outside it, true at or right of
	 * its left edge. For (0, 0, 100, 50): x = 60 is true, x = 30 is false, and x = 150 with y = 80
	 * is true.
	 */
	public final boolean containsPoint(Rectangle rectangle, Point point) {
		if ((rectangle != null) && (point != null)) {
			if (((rectangle.contains(point)) || (rectangle.x <= point.x))
					&& ((!rectangle.contains(point))
							|| (!(rectangle.getCenterX() > point.x)))) {
				return true;
			}
		}
		return false;
	}

	public final void setOwner(FileListScrollPane scrollPane) {
		this.delegate.setOwnerPane(scrollPane);
	}

	/**
	 * One row height per step, with the sign taken from the direction; orientation is not used.
	 */
	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		int sign;
		return (sign = direction > 0 ? 1 : -1) * getFixedCellHeight();
	}

	public final void selectAll() {
		setSelectionInterval(0, getModel().getSize() - 1);
	}

	public final List getSelectedItems() {
		return this.delegate.getSelectedItems();
	}

	public final void setSelectedItems(List items) {
		this.delegate.addPending(items);
	}

	public final int getFocusedIndex() {
		return getSelectionModel().getLeadSelectionIndex();
	}

	/**
	 * False when the pointer is outside the list; otherwise true only when it lies in the content
	 * area of the nearest cell.
	 */
	public final boolean isDragging() {
		Point mousePosition;
		if ((mousePosition = getMousePosition()) == null) {
			return false;
		}
		return getItemBounds(locationToIndex(mousePosition)).contains(mousePosition);
	}

	public final void handleDrop(Point point, List items) {
		this.delegate.insertItemsAt(point, items);
	}

	public final void handleDragOver(Point point, List items) {
		this.delegate.addItemsAt(point, items);
	}

	/**
	 * Selection is saved before the model changes, because the model listener restores it after
	 * the resulting change event.
	 */
	public final void setFilter(TextFilter filter) {
		this.delegate.saveSelection();
		((SortedItemModel) getModel()).setFilter(filter);
	}

	/**
	 * The selection is saved first for the same reason as in setFilter.
	 */
	public final void setCellLayout(final ColumnId columnId) {
		this.delegate.saveSelection();
		((SortedItemModel) getModel()).toggleSort(columnId);
	}

	public final void autoscroll(Point point) {
		this.delegate.scrollToY(point);
	}

	public final Insets getAutoscrollInsets() {
		return this.delegate.getDropInsets();
	}

	public final void refresh() {
		this.delegate.clearSelectionState();
	}

	/**
	 * Scrolls so that the top of the item's content area is the target y.
	 */
	public final void setPadding(int index) {
		Rectangle bounds;
		this.delegate.scrollToY(new Point(0, (bounds = getItemBounds(index)).y));
	}

	/**
	 * Follows the renderer class; anything other than the thumbnail or tile renderers counts as
	 * List.
	 */
	public final ViewMode getViewMode() {
		if (getCellRenderer() instanceof ThumbnailCellRenderer) {
			return ViewMode.Thumbnails;
		}
		if (getCellRenderer() instanceof TileThumbnailRenderer) {
			return ViewMode.Tiles;
		}
		return ViewMode.List;
	}

	public final ViewDelegate getDelegate() {
		return this.delegate;
	}

	public final SortedItemModel getListViewModel() {
		return (SortedItemModel) getModel();
	}

	public final void onItemChanged(final ThumbnailItem item) {
		refreshItem(item);
	}

	public final void onParentChanged(final ImageEntry entry) {
		refreshItem(entry);
	}

	public final void onItemStateChanged(final ThumbnailItem item) {
		refreshItem(item);
	}

	/**
	 * Runs the repaint at once on the event dispatch thread and queues it there otherwise, so
	 * model lookups and repaint always happen on that thread.
	 */
	private void refreshItem(final ThumbnailItem item) {
		Runnable task = new ItemRefreshTask(this, item);
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		SwingUtilities.invokeLater(task);
	}

	/**
	 * The delegate draws its message after the cells, so it appears on top of them.
	 */
	protected final void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		this.delegate.paintEmptyMessage(graphics);
	}
}
