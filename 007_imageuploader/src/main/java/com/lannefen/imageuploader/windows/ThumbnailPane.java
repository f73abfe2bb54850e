/*
 * Hosts one thumbnail view, either a list (view types 0-2) or a detail table (3-4), inside a
 * panel, and routes item loading, removal, moves and selection through a shared ItemHolderList.
 * rebuildView swaps the view and moves the same mouse, key, focus, selection and drop listeners
 * onto the new one, so every other method works on whichever of listView or tableView is non-null.
 * Bulk changes are wrapped in beginUpdate/endUpdate, whose nesting counter shows a placeholder
 * card for the whole batch. accept loads a new source path, filling the list from directory and
 * image listings through loadSourceItems and insertItems. Veto filters and selection listeners
 * share one EventListenerList.
 */
package com.lannefen.imageuploader.windows;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.ItemHolderList;
import com.lannefen.imageuploader.interfaces.FileFilter2;
import com.lannefen.imageuploader.interfaces.ImageEventListener;
import com.lannefen.imageuploader.interfaces.ImageLoadListener;
import com.lannefen.imageuploader.interfaces.ItemFilterListener;
import com.lannefen.imageuploader.interfaces.SizeChangeListener;
import com.lannefen.imageuploader.itemholdermanagement.ItemGroup;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.FilePath;
import com.lannefen.imageuploader.tools.FileRoots;
import com.lannefen.imageuploader.windows.thumblist.DetailThumbTable;
import com.lannefen.imageuploader.windows.thumblist.ThumbList;
import com.lannefen.imageuploader.windows.thumblist.ThumbListItemView;
import com.lannefen.imageuploader.windows.thumblist.ThumbListSelectionModel;
import com.lannefen.imageuploader.windows.thumblist.ThumbListView;
import com.lannefen.imageuploader.windows.thumblist.ThumbTable;
import com.lannefen.imageuploader.windows.thumblist.ThumbnailLabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ThumbnailPane implements ItemFilterListener, ImageLoadListener, ImageEventListener {
  private PropertyManager options = null;
  private int paneType = 0;
  /**
   * Starts at -1, which rebuildView treats as no view type, so getPanel builds no view until
   * setViewType is given 0-4.
   */
  private int viewType = -1;
  private JPanel panel = new JPanel(new BorderLayout());
  private JScrollPane scrollPane = null;
  private ThumbList listView = null;
  private ThumbTable tableView = null;
  private JComponent currentView = null;
  /**
   * Set through setPaneTypeHidden; it gates the Delete/Backspace handling in keyHandler.
   */
  private boolean mouseEnabled = false;
  private MouseAdapter mouseHandler = null;
  private ItemHolderList itemManager = new ItemHolderList();
  private EventListenerList listeners = new EventListenerList();
  /**
   * Nesting depth of beginUpdate/endUpdate. The card switch happens only on the 0-to-1 and 1-to-0
   * transitions, so calls must stay balanced.
   */
  private int updateDepth = 0;
  private Container savedParent = null;
  /**
   * Last drag location over the view, reset to (-1,-1) on drag exit; getIndexAtPoint turns it into
   * a row.
   */
  private Point dropPoint = new Point(-1, -1);
  private ListSelectionListener selectionListener = new ListSelectionListener() {
    public final void valueChanged(ListSelectionEvent e) {
      // Only the final event of an adjusting sequence, such as a mouse drag-select, is forwarded,
      // so listeners see one change per gesture.
      if (!e.getValueIsAdjusting()) {
        fireSelectionChanged(e);
      }
    }
  };

  
  private DropTargetListener targetHandler = new DropTargetListener() {
    public final void dragEnter(DropTargetDragEvent dtde) {
    }

    public final void dragOver(DropTargetDragEvent dtde) {
      setDropPoint(ThumbnailPane.this, dtde.getLocation());
    }

    public final void dragExit(DropTargetEvent dte) {
      ThumbnailPane.getDropPoint(ThumbnailPane.this).setLocation(-1, -1);
    }

    public final void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public final void drop(DropTargetDropEvent e) {
    }
  };
  
  protected KeyListener keyHandler = new KeyListener() {
    public final void keyPressed(KeyEvent evt) {
      // Delete and Backspace remove the displayed items through deleteSelected, but only when
      // mouseEnabled is set and the options are not restricted.
      if ((isMouseEnabled(ThumbnailPane.this))) {
        if (!getOptionsOf(ThumbnailPane.this).isRestricted()) {
          if (evt.getKeyCode() == KeyEvent.VK_DELETE || evt.getKeyCode() == KeyEvent.VK_BACK_SPACE)
            deleteSelected();
        }
      }
      if (hasSelectableItems()) {
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
          // Space is ignored while the host view reports busy.
          if (!getOptionsOf(ThumbnailPane.this).getHost().view.isBusy()) {
            ItemHolder[] all = getItems();
            ArrayList items = new ArrayList(all.length);
            // min starts at Integer.MAX_VALUE and max at 0, so after the loop they bound the
            // item-manager indexes (mode 1 lookup) of the previewable items; these bounds give the
            // repaint range.
            int itemsLocked = 0, min = Integer.MAX_VALUE, max = 0, index;
            for (int i = 0; i < all.length; i++) {
              if (all[i].isPreviewable()) {
                items.add(all[i]);
                if (all[i].isLocked())
                  itemsLocked++;
                index = getItemManagerOf(ThumbnailPane.this).indexOfItem(all[i], 1);
                if (index < min)
                  min = index;
                if (index > max)
                  max = index;
              }
            }
            if (items.size() > 0) {
              // The selection flag is true unless every collected item is locked. For example, 3
              // previewable items with 3 locked give false, while 3 with 2 locked give true.
              getItemManagerOf(ThumbnailPane.this).setItemsSelected((ItemHolder[])items.toArray(new ItemHolder[items.size()]),
                                                                    itemsLocked != items.size());
              if (getListViewOf(ThumbnailPane.this) != null)
                getListViewOf(ThumbnailPane.this).repaintCells(min, max);
            }
          }
        }
      }
    }

    public final void keyReleased(KeyEvent e) {
    }

    public final void keyTyped(KeyEvent e) {
    }
  };
  private FilePath currentSource = null;
  private FilePath previousSource = null;
  private CardLayout cardLayout = null;
  private JPanel cardPanel = null;

  public final void refreshView() {
    // Only one of the two views is live at a time, so only that one is cleared or released.
    if (listView != null)
      listView.clearItems();
    else if (tableView != null)
      tableView.release();
  }


  public final void setMouseHandler(MouseAdapter mouseHandler) {
    this.mouseHandler = mouseHandler;
  }

  public final void setItemListener(SizeChangeListener listener) {
    itemManager.addChangeListener(listener);
  }

  public final void setSortEnabled(boolean flag) {
    // Sets the item manager's all-selected flag, which hasSelectableItems reads back.
    itemManager.setAllSelected(flag);
  }

  public final boolean hasSelectableItems() {
    return itemManager.isAllSelected();
  }

  public final int getPaneType() {
    return paneType;
  }

  public final PropertyManager getOptions() {
    return options;
  }

  public final void setOptions(PropertyManager options) {
    this.options = options;
    itemManager.setPropertyManager(this.options);
  }

  public final FilePath getCurrentSource() {
    return currentSource;
  }

  public final void beginUpdate() {
    updateDepth++;
    // On the outermost call the view's current parent is remembered once, and the placeholder card
    // is shown until the matching endUpdate. Nothing happens before a view has been built.
    if ((updateDepth > 0) && (currentView != null)
        && (updateDepth == 1)) {
      if (savedParent == null) {
        savedParent = currentView.getParent();
      }
      showCard(true);
    }
  }

  public final void endUpdate() {
    updateDepth--;
    // Only when the depth returns to exactly 0 is the normal card shown again.
    if ((updateDepth < 1) && (currentView != null)
        && (updateDepth == 0)) {
      showCard(false);
    }
  }

  public ThumbnailPane(int paneType) {
    this.paneType = paneType;
    itemManager.setMode(paneType);
  }

  public final Component getPanel() {
    // Builds the view lazily on first access. With viewType still -1 this builds nothing and
    // returns the empty panel.
    if (currentView == null)
      rebuildView(viewType);
    return panel;
  }

  public final ItemHolderList getItemManager() {
    return itemManager;
  }


  public final void loadSource(FilePath path) {
    loadSourceItems(path, true, 0);
  }

  public final void loadSourceItems(FilePath path, boolean clear, int itemType) {
    // Pane type 1 with restricted options refuses loading altogether.
    if ((getPaneType() != 1) || (!options.isRestricted())) {
      beginUpdate();
      if (clear) {
        itemManager.clearItems();
      }
      ArrayList<ItemHolder> items = new ArrayList<ItemHolder>();
      ArrayList<ItemHolder> fileItems;
      if (options.isRecursive()) {
        // Recursive mode lists subdirectories as ItemGroup entries, and each group loads its
        // children with this pane as the listener. Directory entries therefore come before the
        // image files in the final list.
        fileItems = FileRoots.listDirectoryItems(path, options);
        if (fileItems != null) {
          for (int i = 0; i < fileItems.size(); i++)
            ((ItemGroup)fileItems.get(i)).loadChildren(this);
          items.addAll(fileItems);
        }
      }

      fileItems = FileRoots.listImageItems(path, options);
      if (fileItems != null) {
        items.addAll(fileItems);
      }

      // New items are appended after the existing ones, because addItemsAt inserts at the current
      // count.
      addItemsAt(items.toArray(new ItemHolder[items.size()]),
                 itemType);
      endUpdate();
    }
  }

  public final void reloadSelection() {
    beginUpdate();
    try {
      // Only mode-0 managers with a known source are reloaded.
      if (itemManager.getMode() == 0) {
        if (currentSource != null) {
          loadSource(currentSource);
        }
      }
    }
    catch (Exception nullEx) {
      ErrorReporter.report(nullEx);
    }finally{

    // The finally block keeps the update depth balanced even when loading throws, and then forces
    // the scroll pane to lay out and repaint.
    endUpdate();
    scrollPane.invalidate();
    scrollPane.repaint();
    }
  }

  public final void deleteSelected() {
    if ((paneType != 1) || (!options.isRestricted())) {
      beginUpdate();
      // addItems passes the items to the manager's removeItemsBy, so this removes the displayed
      // items under type 2 without events.
      addItems(itemManager.getDisplayedItems(), 2, true);
      endUpdate();
    }
  }

  public final boolean isHasModifiedSelection() {
    ItemHolder[] items = getSelectedItems();
    for (int i = 0; i < items.length; i++) {
      // True as soon as any leaf returned by getSelectedItems is checked; an empty array gives
      // false.
      if (items[i].isChecked()) {
        return true;
      }
    }
    return false;
  }

  public final void clearItems() {
    if ((paneType != 1) || (!options.isRestricted())) {
      beginUpdate();
      itemManager.clearItems();
      endUpdate();
    }
  }

  public final void addItems(ItemHolder[] items, int itemType, boolean silent) {
    // While AppOptions.suspendUpdates is set, no update bracketing is done here, so the caller's
    // own batch controls the card switch.
    if (!(AppOptions.suspendUpdates))
      beginUpdate();
    // Despite the method's name, the items are handed to the manager's removeItemsBy with the
    // given type and silent flag.
    itemManager.removeItemsBy(items, itemType, silent);
    if (!(AppOptions.suspendUpdates))
      endUpdate();
    if (getTableView() != null) {
      getTableView().repaint();
    }
  }


  public final boolean insertItems(ItemHolder[] itemsToAdd, int startIndex, int type) {
    int i;
    // Insertion is allowed for any pane other than type 1. For pane type 1 it is allowed when
    // selection from an available source (mode not 1) is permitted, or when options are not
    // restricted.
    if ((getPaneType() != 1)
        || (getOptions().isSourceAvailable() && getOptions().getSourceMode() != 1 && getOptions().isSelectionAllowed())
        || (!getOptions().isRestricted())) {
      beginUpdate();
      try {
        // In pane type 1 with wrapping enabled, image files are replaced in itemsToAdd by
        // ItemGroup wrappers before insertion. The array is changed in place, so the selection
        // pass below looks up the wrappers.
        if ((getOptions().isRecursive() || getOptions().getSourceMode() == 0) && getOptions().isWrapEnabled() && getPaneType() == 1) {
          for (i = 0; i < itemsToAdd.length; i++) {
            if (ErrorReporter.isImageFile(itemsToAdd[i].getFile())) {
              ItemGroup group = new ItemGroup(itemsToAdd[i]);
              group.setRecursive(getOptions().isChildrenRecursive());
              itemsToAdd[i] = group;
            }
          }
        }
        ArrayList items = itemManager.addItems(itemsToAdd, startIndex, type, true);
        // Icons and images of the newly added items are fetched up front, walking from last to
        // first. The small image is fetched only for view type 4.
        for (i = items.size() - 1; i >= 0; i--) {
          ((ItemHolder)items.get(i)).getIcon();
          ((ItemHolder)items.get(i)).getImage();
          if (viewType == 4) {
            ((ItemHolder)items.get(i)).getSmallImage();
          }
        }
        items.clear();
      }
      catch (OutOfMemoryError ex) {
        // An OutOfMemoryError while preloading is reported and does not escape. The method still
        // goes on to the selection step and returns true.
        System.gc();
        ErrorReporter.report(ex);
      }
      finally {
        endUpdate();
      }
      if (getPaneType() == 1) {
        // Pane type 1 replaces the view selection with the inserted items. Folders also select
        // each child the manager holds, and items whose lookup returns -1 are skipped.
        clearViewSelection();
        for (i = 0; i < itemsToAdd.length; i++) {
          int index = itemManager.indexOfItem(itemsToAdd[i], type);
          if (index != -1)
            itemManager.getItem(index).selectWithEvent(true);
          if (itemsToAdd[i].isFolder()) {
            ItemGroup group = (ItemGroup)itemsToAdd[i];
            for (ItemHolder child : group.getChildren()) {
              index = itemManager.indexOfItem(child, type);
              if (index != -1) {
                itemManager.getItem(index).selectWithEvent(true);
              }
            }
          }
        }
      }
      return true;
    }
    return false;
  }

  public final boolean addItemsAt(ItemHolder[] items, int type) {
    return insertItems(items, itemManager.getCount(), type);
  }

  public final void focusView() {
    // Requests focus and then sleeps the calling thread for 30 ms; an interrupt ends the sleep
    // early and is ignored.
    currentView.requestFocusInWindow();
    try {
      Thread.sleep(30);
    }
    catch (InterruptedException e) {
    }
  }

  public final void selectAllItems() {
    ListSelectionModel model = null;
    if (listView != null)
      model = listView.getSelectionModel();
    else if (tableView != null)
      model = tableView.getSelectionModel();

    if (model != null) {
      // setSelectionInterval moves the lead to the last row, so the earlier lead is restored
      // afterwards to keep keyboard navigation where it was.
      int anchor = model.getLeadSelectionIndex();
      model.setSelectionInterval(0, itemManager.getCount() - 1);
      model.setLeadSelectionIndex(anchor);
    }
  }

  public final void clearViewSelection() {
    if (listView != null)
      listView.getSelectionModel().clearSelection();
    else if (tableView != null) {
      tableView.getSelectionModel().clearSelection();
    }
  }

  public final void resetSelectionState() {
    // Both views are expected to use ThumbListSelectionModel; any other model type makes the cast
    // throw.
    if (listView != null)
      ((ThumbListSelectionModel)listView.getSelectionModel()).selectAll();
    else if (tableView != null) {
      ((ThumbListSelectionModel)tableView.getSelectionModel()).selectAll();
    }
  }

  public final void updateSelectionMode() {
    // Single or multiple-interval selection follows options.isMultiSelect on whichever view is
    // live.
    if (listView != null) {
      if (options.isMultiSelect())
        listView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      else
        listView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    else if (tableView != null) {
      if (options.isMultiSelect())
        tableView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      else
        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
  }

  public final ItemHolder[] getSelectedItems() {
    // Returns the manager's leaf items, and getCheckedItems returns its selected leaves.
    return itemManager.getLeafItems();
  }

  public final ItemHolder[] getItems() {
    return itemManager.getDisplayedItems();
  }

  public final ItemHolder[] getCheckedItems() {
    return itemManager.getSelectedLeaves();
  }

  public final Object[] getItemValues() {
    return itemManager.toObjectArray();
  }


  public final void setViewType(int type) {
    // Asking for the current type again does nothing, so the existing view and its state are kept.
    if (type != viewType) {
      rebuildView(type);
    }
  }

  public final ThumbTable getTableView() {
    return tableView;
  }

  public final ThumbList getListView() {
    return listView;
  }

  public final int getIndexAtPoint() {
    // Uses the stored drag point. When no list view exists, tableView must be non-null.
    if (listView != null)
      return listView.indexAtPoint(dropPoint);
    return tableView.findRow(dropPoint);
  }


  protected final void rebuildView(int type) {
    // viewType is recorded before the switch, so an unknown type is remembered even though no view
    // is built for it.
    viewType = type;
    // The old view is detached from every listener it was given before the reference is dropped,
    // so no further events reach this pane through it.
    if (listView != null) {
      itemManager.removeChangeListener(listView);
      listView.removeMouseListener(mouseHandler);
      listView.removeKeyListener(keyHandler);
      listView.removeFocusListener(itemManager.getFocusListener());
      listView.getSelectionModel().removeListSelectionListener(selectionListener);
      listView.getDropTarget().removeDropTargetListener(targetHandler);
      listView = null;
    }
    if (tableView != null) {
      itemManager.removeChangeListener(tableView);
      tableView.removeMouseListener(mouseHandler);
      tableView.removeKeyListener(keyHandler);
      tableView.removeFocusListener(itemManager.getFocusListener());
      tableView.getSelectionModel().removeListSelectionListener(selectionListener);
      tableView.getDropTarget().removeDropTargetListener(targetHandler);
      tableView = null;
    }
    // view types 0-2 are list views, 3-4 are table views
    switch (viewType) {
      case 0: {
        listView = new ThumbListView(itemManager, options, type, paneType);
        break;
      }
      case 1: {
        listView = new ThumbListView(itemManager, options, type, paneType);
        break;
      }
      case 2: {
        listView = new ThumbListView(itemManager, options, type, paneType);
        break;
      }
      case 3: {
        tableView = new DetailThumbTable(itemManager, options, type);
        break;
      }
      case 4: {
        tableView = new DetailThumbTable(itemManager, options, type);
        break;
      }
      default:
        // For any other type the old views are already detached and both references are null. The
        // method returns before currentView or the panel contents are touched.
        return;
    }
    if (listView != null) {
      listView.setViewMode(paneType);
      listView.setTheme(options);
      itemManager.addChangeListener(listView);
      listView.addMouseListener(mouseHandler);
      listView.addKeyListener(keyHandler);
      listView.addFocusListener(itemManager.getFocusListener());
      listView.getSelectionModel().addListSelectionListener(selectionListener);
      currentView = listView;
    }
    else {
      tableView.setBackgroundIndex(paneType);
      tableView.setSettings(options);
      itemManager.addChangeListener(tableView);
      tableView.addMouseListener(mouseHandler);
      tableView.addKeyListener(keyHandler);
      tableView.addFocusListener(itemManager.getFocusListener());
      tableView.getSelectionModel().addListSelectionListener(selectionListener);
      currentView = tableView;
    }
    // Order matters here: drop handlers and the scroll pane need currentView set, and the old
    // components are removed before the new scroll pane is added.
    installDropHandlers();
    setupScrollPane();
    removeOldComponents();
    panel.add(scrollPane);
    panel.validate();
  }

  private void installDropHandlers() {
    try {
      // The handler gets this pane and a flag that is true only for pane type 1. Adding the drop
      // listener can throw TooManyListenersException, which is reported rather than rethrown.
      currentView.setTransferHandler(new ThumbnailTransferHandler(this, paneType == 1));
      currentView.getDropTarget().addDropTargetListener(targetHandler);
    }
    catch (TooManyListenersException e) {
      ErrorReporter.report(e);
    }
  }

  private void removeOldComponents() {
    if (panel.getComponentCount() > 0) {
      // Walks backwards so removal does not shift indexes still to be visited. The children of
      // each container are emptied before it is taken off the panel.
      for (int i = panel.getComponentCount() - 1; i >= 0; i--) {
        Component comp = panel.getComponent(i);
        if (comp instanceof Container) {
          for (int c = ((Container)comp).getComponentCount() - 1; c >= 0; c--) {
            ((Container)comp).remove(c);
          }
        }
        panel.remove(i);
      }
    }
  }

  private void setupScrollPane() {
    scrollPane = new JScrollPane(currentView);
    // A zero preferred size leaves the scroll pane's size to the panel's BorderLayout instead of
    // the content's size.
    scrollPane.setPreferredSize(new Dimension(0, 0));
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    if (getViewType() == 0) {
      int width = 0;
      int height = 0;
      width = getOptions().getWidthHint() / 2;
      height = getOptions().getHeightHint() / 2;
      Dimension dim = ThumbnailLabel.calculateSize(options.getBorderWidth(),
                                                   options.getSpacing(),
                                                   width,
                                                   height,
                                                   options.getSpacing() > 0,
                                                   options.isShowNames(), options.isShowSizes(),
                                                   options.isShownFor(getPaneType()),
                                                   options.getDescriptionMode(),
                                                   options.getCellPadding());
      // For view type 0 one scroll step is a third of a cell's height, where the cell size is
      // computed from half the width and height hints. A 150-pixel cell scrolls 50 pixels per
      // step.
      int unit = dim.height / 3;
      scrollPane.getVerticalScrollBar().setUnitIncrement(unit);
    }
    if (listView != null)
      listView.setScrollPane(scrollPane);
    else
      tableView.setScrollPane(scrollPane);
  }

  public final void moveItems(int[] indexes, int index) {
    int i;
    int newIndex = index;
    // Each moved index that sits before the target shifts the target down by one once those items
    // are removed. For example, indexes {1, 2} moved to 5 give newIndex 3.
    for (i = 0; i < indexes.length; i++) {
      if (indexes[i] < index) {
        --newIndex;
      }
    }
    // The items are captured before removal, because the indexes stop being valid after
    // removeItemsAt.
    ItemHolder[] items = new ItemHolder[indexes.length];
    for (i = 0; i < indexes.length; i++) {
      items[i] = itemManager.getItem(indexes[i]);
    }
    itemManager.removeItemsAt(indexes, false);
    itemManager.addItems(items, newIndex, 0, false);
    // In pane type 1 the moved items become the new selection.
    if (paneType == 1) {
      clearViewSelection();
      for (ItemHolder item : items) {
        item.selectWithEvent(true);
      }
    }
  }

  public final void setPaneTypeHidden(boolean value) {
    mouseEnabled = value;
  }

  public final int getViewType() {
    return viewType;
  }

  public final FilePath getPreviousSource() {
    return previousSource;
  }

  public final boolean accept(FilePath path) {
    // Loading is allowed when an available source is not in mode 1, or when options are not
    // restricted; otherwise the method returns false.
    if ((getOptions().isSourceAvailable() && getOptions().getSourceMode() != 1)
        || (!getOptions().isRestricted())) {
      try {
        // The same path as the current source is accepted without reloading.
        if (FilePath.pathsEqual(currentSource, path)) {
          return true;
        }
        if (getOptions().getSourceMode() == 0) {
          return false;
        }
        if (path == null) {
          return false;
        }
        if (getPaneType() != 0) {
          return false;
        }
        // When the check is enabled in mode 1 with a valid target directory, any locked item among
        // the selected leaves triggers ErrorReporter.checkFile. A failed check vetoes the change;
        // a passed one removes the selected items before loading.
        if (AppOptions.checkModifiedSelection && getOptions().getSourceMode() == 1 && ErrorReporter.isValidDirectory(getOptions().getTargetDirectory())) {
          ItemHolder[] items = getSelectedItems();
          boolean hasModified = false;
          if (items != null) {
            for (ItemHolder item : items) {
              if (item.isLocked()) {
                hasModified = true;
                break;
              }
            }
            if (hasModified) {
              if (!ErrorReporter.checkFile(getOptions().getHost().view.getFolder(),
                                                getOptions().getTargetDirectory(),
                                                getOptions().getTargetName(), true, false, true)) {
                return false;
              }
              else {
                itemManager.removeSelected(false);
              }
            }
          }
        }
        File dir = path.getLastFile();
        if (dir == null) {
          return false;
        }
        else {
          // The path is loaded first, then the old source becomes previousSource and a copy of the
          // path becomes currentSource.
          loadSource(path);
          previousSource = currentSource;
          currentSource = FilePath.copyPath(path);
          if (AppOptions.resetOnSourceChange) {
            if (options != null && options.getHost().view != null)
              options.getHost().view.refresh();
          }

          // Both scroll bars are reset to 0 so the new source is shown from the top left.
          if (listView != null && listView.getScrollPane() != null) {
            if (listView.getScrollPane().getVerticalScrollBar() != null)
              listView.getScrollPane().getVerticalScrollBar().setValue(0);
            if (listView.getScrollPane().getHorizontalScrollBar() != null)
              listView.getScrollPane().getHorizontalScrollBar().setValue(0);
          }
          else if (tableView != null && tableView.getScrollPane() != null) {
            if (tableView.getScrollPane().getVerticalScrollBar() != null)
              tableView.getScrollPane().getVerticalScrollBar().setValue(0);
            if (tableView.getScrollPane().getHorizontalScrollBar() != null)
              tableView.getScrollPane().getHorizontalScrollBar().setValue(0);
          }
          panel.repaint();
          return true;
        }
      }
      catch (Exception ex) {
        ErrorReporter.report(ex);
        return false;
      }
    }
    else {
      return false;
    }
  }

  public final boolean reopenCurrent() {
    // Items are cleared before any check, so a false result still leaves the pane empty.
    clearItems();
    if (currentSource == null)
      return false;
    else if (getOptions().getSourceMode() == 0) {
      return false;
    }
    else if (getPaneType() != 0) {
      return false;
    }
    else {
      File dir = currentSource.getLastFile();
      if (dir != null) {
        loadSource(currentSource);
        return true;
      }
      else {
        return false;
      }
    }
  }

  public final boolean confirmSourceChange(FilePath f) {
    // getListenerList alternates class keys and listeners. Every entry is tested, so the class
    // keys simply fail the instance check, and this pane itself is skipped if registered.
    Object[] listeners = this.listeners.getListenerList();
    boolean ok = true;
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] != null) {
        if (listeners[i] == this)
          continue;
        if (FileFilter2.class.isInstance(listeners[i])) {
          // All filters are consulted even after one rejects, and a single rejection makes the
          // result false.
          if (!((FileFilter2)listeners[i]).accept(f))
            ok = false;
        }
      }
    }
    return ok;
  }

  public final void addVetoListener(FileFilter2 listener) {
    listeners.add(FileFilter2.class, listener);
  }

  public final boolean updateCellSize(int index) {
    if (listView != null) {
      ArrayList allItems = itemManager.getItems();
      for (int i = 0; i < allItems.size(); i++)
        ((ItemHolder)allItems.get(i)).resetImage(1);
      boolean includeStatusBar = options.isShownFor(getPaneType());
      int width = 0, height = 0;
      width = getOptions().getWidthHint() / 2;
      height = getOptions().getHeightHint() / 2;
      Dimension dim = ThumbnailLabel.calculateSize(options.getBorderWidth(),
                                                   options.getSpacing(),
                                                   width,
                                                   height,
                                                   options.getSpacing() > 0,
                                                   options.isShowNames(), options.isShowSizes(),
                                                   includeStatusBar, options.getDescriptionMode(),
                                                   options.getCellPadding());
      if (getViewType() != 0) {
        return false;
      }
      // Only view type 0 gets fixed cell sizes, computed from half the width and height hints.
      listView.setFixedCellHeight(dim.height);
      listView.setFixedCellWidth(dim.width);
      listView.repaint();
      return true;
    }
    else {
      return false;
    }
  }

  public final boolean updateRowHeight(int index) {
    if (tableView != null) {
      ArrayList allItems = itemManager.getItems();
      // Images are reset with code 2 before the view-type check; only view type 4 has its row
      // height changed.
      for (int i = 0; i < allItems.size(); i++)
        ((ItemHolder)allItems.get(i)).resetImage(2);
      Object metrics = null;
      Dimension dim =
          ThumbListItemView.computePreferredSize(options.getBorderHeight(),
                                                 options.getSpacing(),
                                                 0, 0,
                                                 options.getCaptionText().length() > 0,
                                                 options.isShowNames(), true,
                                                 options.getDescriptionMode(),
                                                 1,
                                                 options.getCellPadding());
      if (getViewType() != 4) {
        return false;
      }
      tableView.setRowHeight(dim.height);
      tableView.repaint();
      return true;
    }
    else {
      return false;
    }
  }

  public final void onFileChanged(File f) {
    if (paneType == 0) {
      File source = currentSource.getLastFile();
      FilePath path = new FilePath(currentSource);
      // Acts only in pane type 0 when the changed file lies under the current source directory.
      // The filters are asked about the extended path, and their answer is not used.
      if (ErrorReporter.getFileSystemView().isParent(source, f)) {
        path.addFileItem(f);
        confirmSourceChange(path);
      }
    }
  }

  public final void setCardLayout(CardLayout layout, JPanel panel) {
    cardLayout = layout;
    cardPanel = panel;
  }

  private void showCard(boolean isWindow) {
    if (cardLayout != null && cardPanel != null) {
      if (isWindow) {
        // The placeholder card is shown during updates and the normal pane card afterwards.
        // paintImmediately makes the switch visible right away instead of waiting for a later
        // repaint.
        cardLayout.show(cardPanel, "LidWindow");
      }
      else {
        cardLayout.show(cardPanel, "Pane");
      }
      cardLayout.invalidateLayout(cardPanel);
      cardPanel.paintImmediately(cardPanel.getVisibleRect());
    }
  }

  public final void addSelectionListener(ListSelectionListener listener) {
    listeners.add(ListSelectionListener.class, listener);
  }

  protected final void fireSelectionChanged(ListSelectionEvent e) {
    Object[] listeners = this.listeners.getListenerList();
    // Standard EventListenerList walk over (class, listener) pairs from the end, so the most
    // recently added listener is notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ListSelectionListener.class) {
        ((ListSelectionListener)listeners[i + 1]).valueChanged(e);
      }
    }
  }

  /**
   * Static accessors give the anonymous listener classes above access to this pane's private
   * fields.
   */
  static final Point setDropPoint(ThumbnailPane pane, Point point) {
    pane.dropPoint = point;
    return point;
  }

  static final Point getDropPoint(ThumbnailPane pane) {
    return pane.dropPoint;
  }

  static final boolean isMouseEnabled(ThumbnailPane pane) {
    return pane.mouseEnabled;
  }

  static final PropertyManager getOptionsOf(ThumbnailPane pane) {
    return pane.options;
  }

  static final ItemHolderList getItemManagerOf(ThumbnailPane pane) {
    return pane.itemManager;
  }

  static final ThumbList getListViewOf(ThumbnailPane pane) {
    return pane.listView;
  }
}
