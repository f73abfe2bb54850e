/*
 * Drives a thumbnail list view: it owns the list's SelectionModel, registers itself as that
 * model's listener, and vetoes selection changes through checkSelectionChange while the view is
 * busy or a press lands on an item button. Mouse, keyboard, focus and drop handlers are built
 * around this object and share its package-visible state (pressEvent, hoverIndex, dragStart,
 * busy). Clicks on per-item buttons are hit-tested in dispatchClick and routed by reflection to
 * the public *Clicked methods named in callbackNames. Items inserted at a drop point change the
 * model first; the selection is kept as item references in pendingSelection and reapplied by
 * restoreSelection. It also picks border and text colors for cells, drives rubber-band selection,
 * and paints the empty-list hint.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.gui.common.RoundedLineBorder;
import com.lannefen.imageuploader.gui.filepane.FileListPane;
import com.lannefen.imageuploader.gui.filepane.FileListScrollPane;
import com.lannefen.imageuploader.gui.filepane.UploadListView;
import com.lannefen.imageuploader.gui.listviews.table.FileListSource;
import com.lannefen.imageuploader.gui.listviews.table.SortedItemModel;
import com.lannefen.imageuploader.gui.listviews.selection.DeniedSelectionChangeException;
import com.lannefen.imageuploader.gui.listviews.selection.SelectionListener;
import com.lannefen.imageuploader.gui.listviews.selection.SelectionModel;
import com.lannefen.imageuploader.gui.listviews.selection.SelectionRequest;
import com.lannefen.imageuploader.util.Alignment;
import com.lannefen.imageuploader.util.DrawMode;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetAdapter;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public final class ViewDelegate implements SelectionListener {
   /**
    * The list being driven; every row lookup, bounds query and selection change goes through it.
    */
   final ListViewAccess list;
   final SelectionModel selectionModel;
   final UploaderConfig settings;
   FileListScrollPane ownerPane;
   Point startPoint;
   Point dragStart;
   Point dragEnd;
   /**
    * When true, checkSelectionChange skips the press-based veto entirely.
    */
   boolean selectionLocked;
   /**
    * While true, every selection change is denied, and insert/add skip the drop handler call.
    */
   boolean busy;
   /**
    * Press being tracked; when null, checkSelectionChange allows the change without hit-testing.
    */
   MouseEvent pressEvent;
   /**
    * Row whose description editor was last opened; isHighlighted treats it like the hover row.
    */
   int lastClickIndex;
   /**
    * -1 means no row is hovered; clearHover resets to this.
    */
   int hoverIndex;
   Point hoverPoint;
   /**
    * Returned by getDropTarget unless the glass pane is showing.
    */
   DropTarget defaultTarget;
   /**
    * Items, not indices, to reselect on the next restoreSelection, so they survive reordering;
    * emptied there.
    */
   private List pendingSelection;
   private Color fallbackColor;
   private Color selectedColor;
   private Color hoverColor;
   private Color textColor;
   private final Border emptyBorder;
   private Border focusedSelectedBorder;
   private Border selectedBorder;
   private Border hoverBorder;
   private Border hoverSelectedBorder;
   private Border focusedHoverBorder;
   private Border hoverFocusBorder;
   private JLabel emptyLabel;
   final ListViewContextMenu contextMenu;
   protected final AbstractAction clickAction;
   protected final KeyListener keyHandler;
   protected final MouseAdapter mouseHandler;
   protected final MouseMotionAdapter mouseMotionHandler;
   protected final DropTargetAdapter dropHandler;
   private FocusAdapter focusHandler;
   /**
    * buttonTypes and callbackNames are parallel: the method named at index i handles a hit on
    * button i, and the array order is also hit-test priority.
    */
   static final ButtonType[] buttonTypes;
   static final String[] callbackNames;
   /**
    * Index -1, not after: means no drop position.
    */
   static final DropTarget noTarget;

   /**
    * Colors and borders are read from settings once, here; nothing shown rebuilds them later.
    */
   public ViewDelegate(UploaderConfig settings, ListViewAccess list) {
      this.ownerPane = null;
      this.startPoint = null;
      this.dragStart = null;
      this.dragEnd = null;
      this.selectionLocked = false;
      this.busy = false;
      this.pressEvent = null;
      this.lastClickIndex = -1;
      this.hoverIndex = -1;
      this.defaultTarget = noTarget;
      // Must be a mutable list because addPending calls addAll on it.
      this.pendingSelection = new ArrayList();
      this.emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
      this.emptyLabel = new JLabel();
      this.clickAction = new ItemSelectionAction(this);
      this.keyHandler = new KeyboardHandler(this);
      this.mouseHandler = new MouseHandler(this);
      this.mouseMotionHandler = new MouseMotionHandler(this);
      this.dropHandler = new DropHandler(this);
      this.focusHandler = new FocusHandler(this);
      this.settings = settings;
      // The model is created here and given this object as listener, so each selection request
      // reaches checkSelectionChange before it applies.
      this.selectionModel = new SelectionModel();
      this.selectionModel.setListener(this);
      this.contextMenu = new ListViewContextMenu(this.settings, this);
      // The tracker sees mouse and motion events for the whole application, not only this list.
      Toolkit.getDefaultToolkit().addAWTEventListener(new MouseEventTracker(this), AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      this.list = list;
      this.list.getComponent().removeKeyListener(this.keyHandler);
      this.list.getComponent().removeMouseListener(this.mouseHandler);
      this.list.getComponent().removeMouseMotionListener(this.mouseMotionHandler);
      this.list.getComponent().removeFocusListener(this.focusHandler);
      this.list.setSelectionModel(this.selectionModel);
      // fallbackColor is what getBorderColor returns when the chosen border is the plain empty
      // border.
      this.fallbackColor = this.settings.backgroundColor.getValue();
      this.selectedColor = this.settings.selectedTextColor.getValue();
      this.hoverColor = this.settings.checkedItemTextColor.getValue();
      this.textColor = this.settings.textColor.getValue();
      this.focusedSelectedBorder = new RoundedLineBorder(this.settings.selectionBorderColor.getValue(), this.settings.selectionColor.getValue(), 8);
      this.selectedBorder = new RoundedLineBorder(this.settings.inactiveSelectionBorderColor.getValue(), this.settings.inactiveSelectionColor.getValue(), 8);
      this.hoverBorder = new RoundedLineBorder(this.settings.hoverBorderColor.getValue(), this.settings.hoverColor.getValue(), 8);
      this.hoverSelectedBorder = new RoundedLineBorder(this.settings.selectionHoverBorderColor.getValue(), this.settings.selectionHoverColor.getValue(), 8);
      this.focusedHoverBorder = new RoundedLineBorder(this.settings.checkedItemBorderColor.getValue(), this.settings.checkedItemColor.getValue(), 8);
      this.hoverFocusBorder = new RoundedLineBorder(this.settings.inactiveCheckedItemBorderColor.getValue(), this.settings.inactiveCheckedItemColor.getValue(), 8);
      this.emptyLabel.setForeground(this.textColor);
   }

   final ListViewAccess getList() {
      return this.list;
   }

   /**
    * A null inner source is rejected with IllegalArgumentException; otherwise an existing sorted
    * model is reused by swapping its source, or a new one wraps the source.
    */
   protected static SortedItemModel getOrCreateModel(SortedItemModel model, FileListSource inner) {
      if (inner == null) {
         throw new IllegalArgumentException();
      } else {
         if (model == null) {
            model = new SortedItemModel(inner);
         } else {
            model.setInnerModel(inner);
         }

         return model;
      }
   }

   protected final void saveSelection() {
      this.pendingSelection = this.getSelectedItems();
   }

   /**
    * Each saved item is located in the inner source with indexOfItem, then mapped to a view row
    * with toViewRow; rows that come back as -1 are skipped. Every surviving item is selected as
    * its own one-row interval, and the pending list is cleared so a second call only clears the
    * selection.
    */
   protected final void restoreSelection() {
      this.list.clearSelection();
      SortedItemModel model = this.list.getListViewModel();
      FileListSource inner = model.getInnerModel();

      for(Iterator iterator = this.pendingSelection.iterator(); iterator.hasNext();) {
         ThumbnailItem item = (ThumbnailItem)iterator.next();
         int index;
         if ((index = model.toViewRow(inner.indexOfItem(item))) != -1) {
            this.list.addSelectionInterval(index, index);
         }
      }

      this.pendingSelection.clear();
   }

   /**
    * The pending sort is committed first so the row indexes used below match what is displayed.
    */
   DropTarget dropTargetAt(Point point) {
      SortedItemModel model = this.list.getListViewModel();
      model.commitSort();
      if (point == null) {
         // No point (keyboard-driven insert): target the lead selection row, inserting after it.
         return new DropTarget(this.selectionModel.getLeadSelectionIndex(), true);
      } else {
         int index = this.list.locationToIndex(point);
         if (index == -1) {
            // Point off every row: target after the last row; with no rows this gives index -1,
            // after, which inserts at 0.
            return new DropTarget(model.getRowCount() - 1, true);
         } else {
            Rectangle bounds = this.list.getItemBounds(index);
            // Over a row, "after" is whatever containsPoint reports for the point within the row's
            // item bounds; e.g. true on row 3 gives an insert index of 4, false gives 3.
            return new DropTarget(index, this.list.containsPoint(bounds, point));
         }
      }
   }

   /**
    * The selection is captured before the insert; if it ends up empty, the captured items are
    * queued to be reselected. This only works while ownerPane is an UploadListView, because of the
    * cast.
    */
   protected final void insertItemsAt(Point point, List items) {
      if (items.size() != 0) {
         List selection = this.getSelectedItems();
         DropTarget target = this.dropTargetAt(point);
         int index = target.after ? target.index + 1 : target.index;
         ((UploadListView)this.ownerPane).addItems(index, items);
         if (this.selectionModel.isSelectionEmpty()) {
            this.pendingSelection = selection;
         }

         // Focus returns to the list so keyboard handling continues after the drop.
         this.list.getComponent().requestFocusInWindow();
         if (!this.busy) {
            this.dropHandler.drop(null);
         }

      }
   }

   /**
    * Unlike insertItemsAt, this writes straight into the inner source at the index computed from
    * view rows, and marks exactly the new items for reselection.
    */
   protected final void addItemsAt(Point point, List items) {
      if (items.size() != 0) {
         DropTarget target = this.dropTargetAt(point);
         int index = target.after ? target.index + 1 : target.index;
         this.list.getListViewModel().getInnerModel().insertItemsAt(index, items);
         this.pendingSelection = items;
         if (!this.busy) {
            this.dropHandler.drop(null);
         }

      }
   }

   protected final void setOwnerPane(FileListScrollPane scroller) {
      if (this.ownerPane != scroller) {
         this.ownerPane = scroller;
      }
   }

   public final FileListScrollPane getOwnerPane() {
      return this.ownerPane;
   }

   protected final Point getStartPoint() {
      return this.dragStart;
   }

   protected final Point getHoverPoint() {
      return this.hoverPoint;
   }

   /**
    * A row counts as highlighted when it is either hovered or the last description-edit row.
    */
   protected final boolean isHighlighted(int row) {
      return this.hoverIndex == row || this.lastClickIndex == row;
   }

   protected final DropTarget getDropTarget() {
      return this.settings.panelHolder.isGlassPaneVisible() ? noTarget : this.defaultTarget;
   }

   /**
    * Delegates to getBorder with selected, hover and entered in its three slots and returns that
    * border's fill color; only the empty border is not a RoundedLineBorder, so the fallback covers
    * the unhighlighted case.
    */
   protected final Color getBorderColor(boolean selected, boolean focused, boolean hover, boolean entered) {
      Border border = this.getBorder(selected, hover, entered);
      return border instanceof RoundedLineBorder ? ((RoundedLineBorder)border).getFillColor() : this.fallbackColor;
   }

   /**
    * With enableCheckByClick on, selected rows are painted as unselected.
    */
   protected final Color getFillColor(boolean selected, boolean hover) {
      // With check-by-click off, a selected row gets selectedColor; otherwise hover picks
      // hoverColor and anything else textColor. E.g. check-by-click on, selected and hovered gives
      // hoverColor.
      boolean empty;
      if (this.settings.enableCheckByClick.getValue()) {
         empty = false;
      } else {
         empty = selected;
      }

      if (empty) {
         return this.selectedColor;
      } else {
         return hover ? this.hoverColor : this.textColor;
      }
   }

   /**
    * Priority: selected and focused, then focused alone, then selected (active or inactive variant
    * by list focus), then hover (variant by list focus), else the 1-pixel empty border. With
    * check-by-click on, "selected" never counts, so a selected, unfocused, hovered row falls to
    * the hover branch.
    */
   protected final Border getBorder(boolean selected, boolean focused, boolean hover) {
      boolean empty;
      if (this.settings.enableCheckByClick.getValue()) {
         empty = false;
      } else {
         empty = selected;
      }

      if (empty && focused) {
         return this.hoverSelectedBorder;
      } else if (focused) {
         return this.hoverBorder;
      } else if (empty) {
         return this.list.hasFocus() ? this.focusedSelectedBorder : this.selectedBorder;
      } else if (hover) {
         return this.list.hasFocus() ? this.focusedHoverBorder : this.hoverFocusBorder;
      } else {
         return this.emptyBorder;
      }
   }

   /**
    * A row that is part of the selection stands for the whole selection; an unselected row stands
    * only for itself.
    */
   private List getItemsAt(int rowIndex) {
      List items;
      if (this.list.isSelectedIndex(rowIndex)) {
         items = this.getSelectedItems();
      } else {
         items = new ArrayList(1);
         items.add(this.list.getItem(rowIndex));
      }

      return items;
   }

   /**
    * Only runs when rotation is enabled. Each affected ImageEntry whose canDownload is true gains
    * 90 degrees; other items are skipped. The list is cast to ListView to refresh.
    */
   public final void rotateButtonClicked(int rowIndex, Point point) {
      if (this.settings.enableRotation.getValue()) {
         Iterator iterator = this.getItemsAt(rowIndex).iterator();

         while(iterator.hasNext()) {
            ThumbnailItem item = (ThumbnailItem)iterator.next();
            if (item instanceof ImageEntry) {
               ImageEntry entry;
               if ((entry = (ImageEntry)item).canDownload()) {
                  entry.setRotation(entry.getRotation() + 90);
               }
            }
         }

         ((ListView) this.list).refresh();
      }
   }

   public final void editDescriptionButtonClicked(int rowIndex, Point point) {
      // Recorded so isHighlighted keeps this row lit while the editor is open.
      this.lastClickIndex = rowIndex;
      ImageEntry entry = (ImageEntry)this.list.getItem(rowIndex);
      Rectangle cellRect = this.list.getItemBounds(rowIndex);
      // The editor is positioned in root pane coordinates, starting at the cell's top-left corner.
      Point loc = SwingUtilities.convertPoint(this.list.getComponent(), cellRect.getLocation(), this.list.getComponent().getRootPane());
      if (point != null) {
         loc.translate(point.x, point.y);
      } else {
         // Without a click point, the editor opens two thirds into the cell; e.g. a 120x90 cell
         // gives an offset of (80,60).
         loc.translate(cellRect.width * 2 / 3, cellRect.height * 2 / 3);
      }

      List items = this.getItemsAt(rowIndex);
      String title = entry.hasTitle() ? entry.getTitle() : "";
      if (title.length() > 0) {
         // the shared title is only offered when every affected entry carries the same one
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            ImageEntry parent;
            // Items whose parent control is null are not compared and do not blank the title.
            if ((parent = ((ThumbnailItem)iterator.next()).getParentControl()) != null
                  && !(parent.hasTitle() && parent.getTitle().equals(title))) {
               title = "";
               break;
            }
         }
      }

      // The collected items go to ApplyTextTask, so the entered text applies to the whole affected
      // group.
      this.settings.panelHolder.getTextEditor().show(loc, title, new ApplyTextTask(this, items));
   }

   public final void editImageButtonClicked(int rowIndex, Point point) {
      ThumbnailItem item;
      // Only items with canDownload true open the dialog; the last argument tells the dialog
      // whether the owner is the upload list.
      if ((item = this.list.getItem(rowIndex)).canDownload()) {
         this.settings.panelHolder.getDialogPane().open(item.getParentControl(), rowIndex, this.ownerPane instanceof UploadListView);
         this.list.getComponent().requestFocusInWindow();
      }
   }

   /**
    * Items in the Uploading state are filtered out; the rest are handed to removeItems.
    */
   public final void removeButtonClicked(int rowIndex, Point point) {
      List list = new ArrayList();
      Iterator iterator = this.getItemsAt(rowIndex).iterator();

      while(iterator.hasNext()) {
         ThumbnailItem element;
         if ((element = (ThumbnailItem)iterator.next()).getState() != ItemState.Uploading) {
            list.add(element);
         }
      }

      this.removeItems(list);
   }

   /**
    * The new state is decided by the clicked row alone: Default becomes Queued, any other state
    * becomes Default.
    */
   public final void checkboxClicked(int rowIndex, Point point) {
      ArrayList targets = new ArrayList();
      ThumbnailItem item;
      ItemState state = (item = this.list.getItem(rowIndex)).getState();
      int indexFrom;
      int indexTo;
      // Clicking a selected row acts on every selected row that is not uploading and is editable;
      // the repaint range spans the first to the last selected index.
      if (this.list.isSelectedIndex(rowIndex)) {
         int[] selection = this.list.getSelectedIndices();

         int indexSelected;
         for(indexSelected = 0; indexSelected < selection.length; ++indexSelected) {
            ThumbnailItem entry;
            if ((entry = this.list.getItem(selection[indexSelected])).getState() != ItemState.Uploading && entry.canEdit()) {
               targets.add(entry);
            }
         }

         indexFrom = selection[0];
         // The selection is non-empty here because rowIndex is in it, so indexSelected - 1 is at
         // least 0.
         indexTo = selection[indexSelected - 1];
      } else {
         // An unselected uploading row is ignored outright.
         if (state == ItemState.Uploading) {
            return;
         }

         targets.add(item);
         indexFrom = indexTo = rowIndex;
      }

      // Items already in the target state are dropped. E.g. clicking a Default row with one Queued
      // and one Default row selected gives Queued, and only the Default row remains.
      ItemState newState = state == ItemState.Default ? ItemState.Queued : ItemState.Default;
      Iterator it = targets.iterator();

      while(it.hasNext()) {
         if (((ThumbnailItem)it.next()).getState() == newState) {
            it.remove();
         }
      }

      if (targets.size() != 0) {
         // Works through the upload list, either the owner itself or the owner's parent pane.
         UploadListView view = (UploadListView)(this.ownerPane instanceof UploadListView ? this.ownerPane : this.ownerPane.getParentPane());
         if (newState == ItemState.Queued) {
            // Queued items are appended at the end of the parent pane's model.
            view.addItems(this.ownerPane.getParentPane().getModel().getCount(), targets);
         } else {
            // Going back to Default, states are set before the items go to addUploadItems.
            for(Iterator iterator = targets.iterator(); iterator.hasNext();) {
               ((ThumbnailItem)iterator.next()).setState(newState);
            }

            view.addUploadItems(targets);
         }

         // In panel mode the changed range is repainted on a later event-loop pass.
         if (this.ownerPane instanceof FileListPane) {
            Rectangle cellRect = this.list.getCellBounds(indexFrom, indexTo);
            SwingUtilities.invokeLater(new RepaintTask(this, cellRect));
         }
      }
   }

   /**
    * Picks the first selected row still in Default, or else the first selected row, so a mixed
    * selection is queued. E.g. rows 2 (Queued) and 5 (Default) pick row 5, and the new state
    * becomes Queued.
    */
   public final void toggleFirstSelected() {
      int[] selection;
      if ((selection = this.list.getSelectedIndices()).length > 0) {
         int index = selection[0];
         int[] indices = selection;
         int count = selection.length;

         for(int position = 0; position < count; ++position) {
            int value = indices[position];
            if (this.list.getItem(value).getState() == ItemState.Default) {
               index = value;
               break;
            }
         }

         this.checkboxClicked(index, (Point)null);
      }
   }

   protected final FocusAdapter getFocusHandler() {
      return this.focusHandler;
   }

   /**
    * Returns false when there are no types or no visible button contains the point. Returns true
    * when the point lies outside the row's item bounds, or when a button is hit, even if its
    * callback failed. With null callbacks it only hit-tests, which is how checkSelectionChange
    * uses it.
    */
   boolean dispatchClick(ButtonType[] types, String[] callbacks, Point point) {
      if (callbacks != null && types.length != callbacks.length) {
         throw new IllegalArgumentException("Sizes of name and callbacks arrays are different");
      } else if (types.length == 0) {
         return false;
      } else {
         int rowIndex = this.list.locationToIndex(point);
         if (!this.list.getItemBounds(rowIndex).contains(point)) {
            return true;
         } else {
            Rectangle cellBounds = this.list.getCellBounds(rowIndex, rowIndex);
            // The point is made cell-relative before hit-testing, and the callback receives it in
            // this form.
            point = new Point(point.x - cellBounds.x, point.y - cellBounds.y);
            JComponent base = this.list.getCellComponent(rowIndex);

            for(int i = 0; i < types.length; ++i) {
               JComponent comp;
               // Buttons are tried in array order; the first visible component containing the
               // point wins.
               if ((comp = this.list.createItemComponent(base, types[i])) != null && comp.isVisible() && comp.contains(SwingUtilities.convertPoint(base, point, comp))) {
                  if (callbacks != null && callbacks[i] != null) {
                     // callbacks are public methods of this class looked up by name
                     try {
                        Method method;
                        (method = this.getClass().getMethod(callbacks[i], Integer.TYPE, Point.class)).invoke(this, rowIndex, point);
                     } catch (Exception e) {
                        ExceptionLogger.logException(e);
                     }
                  }

                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * Items follow the order of getSelectedIndices; no selection gives an empty list.
    */
   protected final List getSelectedItems() {
      int[] selection = this.list.getSelectedIndices();
      ArrayList result = new ArrayList(selection.length);

      for(int i = 0; i < selection.length; ++i) {
         int index = selection[i];
         result.add(this.list.getItem(index));
      }

      return result;
   }

   /**
    * The current selection is replaced by all earlier pending items plus these.
    */
   protected final void addPending(List items) {
      this.pendingSelection.addAll(items);
      this.restoreSelection();
   }

   /**
    * The visible range is inclusive. E.g. first 4 and last 9 give six items; -1 at either end
    * gives an empty list.
    */
   public final List getDisplayedItems() {
      ArrayList list = new ArrayList();
      int start = this.list.getFirstVisibleIndex();
      int end = this.list.getLastVisibleIndex();
      if (start != -1 && end != -1) {
         list.ensureCapacity(end - start + 1);

         for(int i = start; i <= end; ++i) {
            list.add(this.list.getItem(i));
         }

         return list;
      } else {
         return list;
      }
   }

   /**
    * The inner source is refreshed before anchor and lead are reset to -1. In panel mode an empty
    * rectangle at the origin scrolls the view back to the top.
    */
   protected final void clearSelectionState() {
      this.list.getListViewModel().getInnerModel().refresh();
      this.selectionModel.clearSelection();
      this.selectionModel.setAnchorSelectionIndex(-1);
      this.selectionModel.moveLeadSelectionIndex(-1);
      if (this.ownerPane instanceof FileListPane) {
         this.list.scrollRectToVisible(new Rectangle());
      }

   }

   /**
    * Keeps the visible width, height and x, and moves only the top edge to hover.y.
    */
   protected final void scrollToY(Point hover) {
      Rectangle visibleRect = new Rectangle(this.list.getVisibleRect());
      visibleRect.y = hover.y;
      this.list.scrollRectToVisible(visibleRect);
   }

   /**
    * Top inset is the visible top plus half a row; e.g. y=200 with 64-pixel rows gives 232.
    */
   protected final Insets getDropInsets() {
      int top = this.list.getVisibleRect().y + this.list.getRowHeight() / 2;
      return new Insets(top, 0, 0, 0);
   }

   /**
    * Decision table. Busy: deny. No press, or locked: allow. Press over a row other than the
    * requested one: allow. Press inside the item: deny only when it hit a button. Press outside
    * the item: allow only if the request permits it, else deny.
    */
   public final void checkSelectionChange(SelectionRequest request) throws DeniedSelectionChangeException {
      if (this.busy) {
         throw new DeniedSelectionChangeException();
      } else if (this.pressEvent != null && !this.selectionLocked) {
         Point location = this.pressEvent.getPoint();
         int index = this.list.locationToIndex(location);
         if (index != request.getRowIndex()) {
            return;
         }

         boolean inside = this.list.getItemBounds(index).contains(location);
         if (inside || request.isOutsideAllowed()) {
            if (!inside || !this.dispatchClick(buttonTypes, (String[])null, location)) {
               return;
            }

            throw new DeniedSelectionChangeException();
         }

         throw new DeniedSelectionChangeException();
      }
   }

   /**
    * Rows outside 0..count-1, including -1, are ignored, so callers can pass hover indexes
    * directly.
    */
   protected final void repaintRow(int row) {
      if (row >= 0 && row < this.ownerPane.getModel().getCount()) {
         this.list.repaint(this.list.getItemBounds(row));
      }

   }

   /**
    * Removal is carried out by passing the items to addUploadItems on the owner, cast to
    * UploadListView.
    */
   void removeItems(List items) {
      UploadListView view = (UploadListView)this.ownerPane;
      view.addUploadItems(items);
   }

   final boolean isPanelMode() {
      return this.ownerPane instanceof FileListPane;
   }

   final boolean isFlowMode() {
      return this.ownerPane instanceof UploadListView;
   }

   /**
    * Only drawn when the owner is not a FileListPane and the list has no rows. The icon is used
    * when one exists; otherwise the configured text is centered.
    */
   protected final void paintEmptyMessage(Graphics g) {
      // Example: a 400x300 component with a 100x50 icon and Center gives (150,125). TopLeft
      // and unlisted alignments stay at (0,0). An icon larger than the component gives negative
      // offsets.
      if (!(this.ownerPane instanceof FileListPane) && this.list.getListViewModel().getRowCount() == 0) {
         ImageIcon image;
         if ((image = this.settings.folderPaneController.getIcon(ButtonType.DropFilesHereIcon, DrawMode.Normal)) != null) {
            Alignment align = this.settings.folderPaneController.getPosition(ButtonType.DropFilesHereIcon);
            Point location = new Point(0, 0);
            Dimension size = this.list.getComponent().getSize();
            Dimension imageSize = new Dimension(image.getIconWidth(), image.getIconHeight());
            int horDif = size.width - imageSize.width;
            int verDif = size.height - imageSize.height;
            int horCenter = horDif / 2;
            int verCenter = verDif / 2;
            switch(align) {
            case TopCenter:
               location.x = horCenter;
               break;
            case TopRight:
               location.x = horDif;
               break;
            case CenterLeft:
               location.y = verCenter;
               break;
            case Center:
               location.x = horCenter;
               location.y = verCenter;
               break;
            case CenterRight:
               location.x = horDif;
               location.y = verCenter;
               break;
            case BottomLeft:
               location.y = verDif;
               break;
            case BottomCenter:
               location.x = horCenter;
               location.y = verDif;
               break;
            case BottomRight:
               location.x = horDif;
               location.y = verDif;
            }

            // The translation is undone afterwards so later painting keeps the original origin.
            g.translate(location.x, location.y);
            image = this.settings.folderPaneController.getIcon(ButtonType.DropFilesHereIcon, DrawMode.Normal);
            g.drawImage(image.getImage(), 0, 0, null);
            g.translate(-location.x, -location.y);
         } else {
            this.emptyLabel.setText(this.settings.dropFilesHereText.getValue());
            this.emptyLabel.setFont(this.settings.getPrimaryFont());
            this.emptyLabel.setSize(this.emptyLabel.getPreferredSize());
            // Label centering: a 400-pixel-wide component with a 120-pixel label gives dx = 140.
            int dx = (this.list.getComponent().getWidth() - this.emptyLabel.getWidth()) / 2;
            int dy = (this.list.getComponent().getHeight() - this.emptyLabel.getHeight()) / 2;
            g.translate(dx, dy);
            this.emptyLabel.paint(g);
            g.translate(-dx, -dy);
         }
      }

   }

   /**
    * A right-click on an unselected item makes it the only selection; a click off every item
    * clears the selection. The menu is then suppressed only while the host is uploading and
    * something is selected.
    */
   void showContextMenu(MouseEvent event) {
      if (this.settings.enableContextMenu.getValue()) {
         int index = this.list.locationToIndex(event.getPoint());
         if (this.list.getItemBounds(index).contains(event.getPoint())) {
            if (!this.list.isSelectedIndex(index)) {
               this.list.setSelectedIndices(new int[]{index});
            }
         } else {
            this.list.clearSelection();
         }

         if (!this.settings.panelHolder.getHostComponent().isUploading() || this.getSelectedItems().size() <= 0) {
            this.contextMenu.show(event.getComponent(), event.getX(), event.getY());
         }
      }
   }

   /**
    * The pane receives a copy, so it never shares a Point object with this field; null clears the
    * rubber-band start.
    */
   void setDragStart(Point point) {
      this.dragStart = point;
      if (this.dragStart == null) {
         this.ownerPane.setRubberBandStart((Point)null);
         return;
      }

      this.ownerPane.setRubberBandStart(new Point(this.dragStart));
   }

   /**
    * The previous row is repainted after the reset so it draws without hover; HoverAware
    * components are told too.
    */
   void clearHover() {
      int previous = this.hoverIndex;
      this.hoverIndex = -1;
      this.hoverPoint = new Point();
      if (previous != -1) {
         this.list.repaint(this.list.getItemBounds(previous));
      }

      if (this.list.getComponent() instanceof HoverAware) {
         ((HoverAware)this.list.getComponent()).hoverCleared();
      }
   }

   /**
    * Null ends the rubber band; otherwise the selection is recomputed only when a start point
    * exists.
    */
   void setDragEnd(Point point) {
      this.dragEnd = point;
      if (this.dragEnd == null) {
         this.ownerPane.setRubberBandEnd(null);
         return;
      }

      if (this.dragStart != null) {
         // select every row touched by the rectangle spanned between drag start and end
         Point topLeft = new Point(Math.min(this.dragStart.x, this.dragEnd.x), Math.min(this.dragStart.y, this.dragEnd.y));
         Point bottomRight = new Point(Math.max(this.dragStart.x, this.dragEnd.x), Math.max(this.dragStart.y, this.dragEnd.y));
         Rectangle area = new Rectangle(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
         int[] rows = new int[this.list.getListViewModel().getRowCount()];
         int count = 0;

         for(int row = 0; row < rows.length; ++row) {
            if (this.list.getItemBounds(row).intersects(area)) {
               rows[count++] = row;
            }
         }

         // The new selection replaces the old one with exactly the rows hit, in ascending order.
         this.list.setSelectedIndices(ExceptionLogger.copyOf(rows, count));
      }

      this.ownerPane.setRubberBandEnd(new Point(this.dragEnd));
   }

   static {
      // Order matters: dispatchClick checks the checkbox first and the description editor button
      // last.
      buttonTypes = new ButtonType[]{ButtonType.Checkbox, ButtonType.RotationButton, ButtonType.ImageEditorButton, ButtonType.RemovalButton, ButtonType.DescriptionEditorButton};
      callbackNames = new String[]{"checkboxClicked", "rotateButtonClicked", "editImageButtonClicked", "removeButtonClicked", "editDescriptionButtonClicked"};
      noTarget = new DropTarget(-1, false);
   }
}
