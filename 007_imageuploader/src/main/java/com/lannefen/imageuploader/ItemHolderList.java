/*
 * Keeps an ordered list of ItemHolder entries and handles sorting, de-duplicated adding under
 * filters and limits, removal, and lock-based selection. The mode decides how entries become
 * leaves: in mode 0 each entry is a leaf and only locked entries are active, while other modes
 * expand each unavailable entry into its ItemGroup children and count every leaf as active. Active
 * leaf counts and sizes feed the ItemLimitChecker used when adding and locking. Changes reach
 * SizeChangeListener objects through the fire methods, and itemListener, attached to each added
 * entry, turns its state codes into list actions.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.ItemProcessedListener;
import com.lannefen.imageuploader.interfaces.SizeChangeListener;
import com.lannefen.imageuploader.itemholdermanagement.ItemGroup;
import com.lannefen.imageuploader.itemholdermanagement.ItemLimitChecker;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.threads.TaskScheduler;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.NaturalOrderComparator;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.EventListenerList;

public final class ItemHolderList {
    // refs
    protected PropertyManager propertyManager = null;

    // sort options
    protected int sortField = 0;
    /**
     * sortOrder multiplies every comparator result, so 1 keeps ascending order and -1 reverses it;
     * sortField 0 means unsorted, and 1 to 5 compare label, size, type info, last-modified time
     * and path.
     */
    protected int sortOrder = 1;

    /**
     * Every entry whose isAvailable is false must be an ItemGroup, since getLeafItems and
     * getSelectedLeaves cast such entries to expand them.
     */
    protected ArrayList items = new ArrayList();

    // item mode, decides how leaves and active items are collected
    protected int mode;

    protected boolean allSelected = false;

    /**
     * Flags every entry on focus gain and clears the flag on focus loss; null slots are skipped.
     */
    protected FocusListener focusListener = new FocusListener() {
        public final void focusGained(FocusEvent e) {
            int size = items.size();
            ItemHolder ih;
            for(int i = 0; i < size; i++) if((ih = (ItemHolder)items.get(i)) != null) ih.setFlagged(true);
        }

        public final void focusLost(FocusEvent e) {
            int size = items.size();
            ItemHolder ih;
            for(int i = 0; i < size; i++) if((ih = (ItemHolder)items.get(i)) != null) ih.setFlagged(false);
        }
    };

    /**
     * addItems attaches this to each entry it adds. State 5 toggles the lock, 1 on a marked entry
     * clears the other marks, 7 removes the entry, 8 removes every checked entry, 13 and 14 rotate
     * checked images, and 0 reports a selection change.
     */
    protected ItemProcessedListener itemListener = new ItemProcessedListener() {
        public final void onItemProcessed(ItemHolder ih, int state) {
            if(ih == null) return;

            // Identity lookup; an entry not in the list skips all per-entry handling, but the
            // session counter below can still change.
            int index = indexOfItem(ih, 1);

            if(index >= 0) {
                // toggle the lock state and apply it to the selection
                if(state == 5) {
                    // After the toggle, the opposite of the new lock state goes to
                    // setItemsSelected: for every checked entry when this entry is checked,
                    // otherwise for this entry alone.
                    ih.setLocked(!ih.isLocked(), false);
                    if(ih.isChecked())
                        setItemsSelected(getDisplayedItems(), !ih.isLocked());
                    else {
                        ItemHolder[] ihs = {ih};
                        setItemsSelected(ihs, !ih.isLocked());
                    }
                }

                // if item is marked, clear markings of the others
                if(state == 1 && ih.isMarked()) {
                    // Keeps at most one marked entry, the one just marked.
                    int cc = items.size();
                    ItemHolder ih2;
                    for(int i = 0; i < cc; i++) if((ih2 = (ItemHolder)items.get(i)) != null && ih2 != ih && ih2.isMarked()) ih2.setMarked(false);
                }

                // remove item from list
                if(state == 7 || state == 8) {
                    // Both removals refresh listeners. The index found above is still used for
                    // onSizeChanged afterwards, although it may now point at another entry.
                    if(state == 7) removeItem(ih, 0, true);
                    else removeItemsBy(getDisplayedItems(), 1, true);
                }

                // rotate image
                if(state == 13 || state == 14) {
                    // 13 adds 90 degrees and 14 subtracts 90, only for checked entries that can
                    // load an image.
                    int angle = (state == 13) ? 90 : -90;
                    int cc = items.size();
                    ItemHolder ih2;
                    for(int i = cc - 1; i >= 0; i--)
                        if((ih2 = (ItemHolder)items.get(i)) != null && ih2.isChecked() && ih2.canLoadImage())
                            ih2.addRotation(angle);
                }

                if(state == 0)
                    fireRangeAltered(index, index, ih.isChecked());

                // Every found entry ends with onSizeChanged for its index, whatever the state.
                fireRangeAdded(index, index);
            }

            // count the change and refresh the upload state view
            if(getPropertyManager().getLayoutMode() != 1
                            && getPropertyManager().isRefreshOnChange()) {
                // Only state 5 counts as a change. It also needs a layout mode other than 1,
                // refresh-on-change, an enabled counter, and an upload session whose state has at
                // least one file.
                if(state == 5) {
                    if(getPropertyManager().getUploadSession() != null
                        && getPropertyManager().getUploadSession().state != null
                        && getPropertyManager().isCounterEnabled()
                        && getPropertyManager().getUploadSession().state.getFiles() != null
                        && getPropertyManager().getUploadSession().state.getFiles().length > 0) {
                            getPropertyManager().getUploadSession().state.changeCount++;
                            getPropertyManager().getUploadSession().state.refreshView();
                    }
                }
            }
        }
    };

    // event listeners
    protected EventListenerList listeners = new EventListenerList();

    /**
     * Must be set before addItems, selection changes or item events, which all call the manager
     * without a null check.
     */
    public final void setPropertyManager(PropertyManager manager) {
        propertyManager = manager;
    }

    public final PropertyManager getPropertyManager() {
        return propertyManager;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final int getSortField() {
        return sortField;
    }

    /**
     * Field 0 stores the values but leaves the current order as is; it does not restore insertion
     * order.
     */
    public final void setSort(int sortField, int sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;

        if(this.sortField != 0)
            sortList(items, this.sortField, this.sortOrder);
    }

    /**
     * Sorts a snapshot and refills the same list object, so holders of getItems see the new order.
     * Arrays.sort on objects is stable, so equal entries keep their relative order.
     */
    protected final void sortList(ArrayList list, final int sortBy, final int direction) {
        Object[] objects = list.toArray();
        Arrays.sort(objects, new Comparator() {
            private int field = sortBy;
            private int order = direction;
            private NaturalOrderComparator comparator = new NaturalOrderComparator();

            public final int compare(Object o1, Object o2) {
                if(!(o1 instanceof ItemHolder)) return 0;
                if(!(o2 instanceof ItemHolder)) return 0;

                ItemHolder h1 = ((ItemHolder)o1), h2 = ((ItemHolder)o2);

                int factor = 0;

                // place folders first
                if(AppOptions.foldersFirst) {
                    boolean folder1 = h1.folder, folder2 = h2.folder;
                    // The folders rule is also multiplied by order: with order -1, a folder
                    // compared with a file returns 1, so folders end up last.
                    if(folder1 && !folder2) return (-1) * order;
                    if(!folder1 && folder2) return 1 * order;
                }

                // apply another sort
                switch(field) {
                    case 1:
                        factor = comparator.compare(h1.getLabel(), h2.getLabel());
                        break;
                    case 2:
                        long d1 = h1.getFileSize(), d2 = h2.getFileSize();
                        // Compares three ways instead of subtracting, since a long difference cast
                        // to int could flip sign; sizes 10 and 3 give factor 1.
                        factor = (d1 > d2) ? 1 : ((d1 < d2) ? -1 : 0);
                        break;
                    case 3:
                        factor = comparator.compare(h1.getTypeInfo(), h2.getTypeInfo());
                        break;
                    case 4:
                        long date1 = h1.getLastModified(), date2 = h2.getLastModified();
                        factor = (date1 > date2) ? 1 : ((date1 < date2) ? -1 : 0);
                        break;
                    case 5:
                        factor = comparator.compare(h1.getFile().getPath(), h2.getFile().getPath());
                        break;
                }

                // A field outside 1 to 5 leaves factor 0, so only the folders rule can reorder
                // entries.
                return factor * order;
            }
        });

        list.clear();

        for(int i = 0; i < objects.length; i++)
            list.add((ItemHolder)objects[i]);
    }

    public final void setAllSelected(boolean value) {
        allSelected = value;
        refreshSelection();
    }

    /**
     * Copies allSelected onto every entry as its preview-enabled flag.
     */
    public final void refreshSelection() {
        int size = getCount();

        for(int i = 0; i < size; i++) getItem(i).setPreviewEnabled(allSelected);
    }

    public final boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Entries already in the list keep the item type that was set when they were added.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * The first argument is passed as the selection value; its only caller passes false, which
     * unlocks every leaf without firing onReset.
     */
    private void deselectAll(boolean fireEvent, boolean onlyMatched) {
        applyItemSelection(getLeafItems(), fireEvent, onlyMatched);
    }

    /**
     * scanType 1 matches by identity, 2 by equal File objects or absolute paths, and 3 by equal
     * toString text. Any other value, or a null argument, never matches.
     */
    private boolean matchItems(ItemHolder ih1, ItemHolder ih2, int scanType) {
        if(ih1 == null || ih2 == null) return false;

        switch(scanType) {
            case 1:
                return (ih1 == ih2);

            case 2:
                if(ih1.getFile() != null && ih2.getFile() != null && ih1.getFile().getAbsolutePath() != null && ih2.getFile().getAbsolutePath() != null &&
                        (ih1.getFile().equals(ih2.getFile()) || ih1.getFile().getAbsolutePath().equals(ih2.getFile().getAbsolutePath())))
                    return true;
                break;

            case 3:
                return ih1.toString().equals(ih2.toString());

        }
        return false;
    }

    /**
     * Linear scan for the first match, so scanType 0 always gives -1.
     */
    public final int indexOfItem(ItemHolder item, int scanType) {
        if(item == null) return -1;

        for(int i = 0; i < getCount(); i++)
            if(matchItems(getItem(i), item, scanType)) return i;
        return -1;
    }

    /**
     * For scan types 2 and 3 the list's own entry can be a different object from the argument.
     */
    public final ItemHolder findItem(ItemHolder item, int scanType) {
        if(item == null) return null;

        int idx = indexOfItem(item, scanType);
        if(idx < 0) return null;

        return getItem(idx);
    }

    public final boolean containsItem(ItemHolder item, int scanType) {
        return findItem(item, scanType) != null;
    }

    /**
     * Inserts existing holders at index, or at the end when the list is sorted, skipping
     * duplicates by scanType (0 disables the check). Throws on a null array or an index outside 0
     * to size. Returns the entries actually inserted. Elements of the caller's array that are
     * expanded are replaced by their ItemGroup.
     */
    public final ArrayList addItems(ItemHolder[] itemHolders, int index, int scanType, boolean refresh) {
        if(itemHolders == null) throw new RuntimeException("Internal error! itemHolders argument cannot be null.");
        if(index < 0 || index > items.size())
            throw new RuntimeException("Internal error! position value is out of range.");
        if(itemHolders.length < 1) return new ArrayList();

        ArrayList itemsAdded = new ArrayList();

        // Leaf count before any insertion; it decides below whether onPositionChanged fires.
        int leafCount = getLeafCount();

        ArrayList $itemHolders = new ArrayList();
        ItemGroup group;

        for(int i = 0; i < itemHolders.length; i++) {
            // skip items that do not exist
            if(!itemHolders[i].exists()) continue;

            // add the item as is, or expand it into a group of its children
            if((getPropertyManager().isExpandArchives() && (getPropertyManager().isShowFolders() ||
                    getPropertyManager().getLayoutMode() != 2)) ||
                    mode != 1 || itemHolders[i].getFileKind() != 1) {
                $itemHolders.add(itemHolders[i]);
            } else {
                // Reached only in mode 1 for file kind 1 without archive expansion. The group's
                // children are queued, and itemHolders[i] becomes the group.
                group = new ItemGroup(itemHolders[i]);
                // Recursion is set before reloadChildren so that the loaded children follow it;
                // the children, not the group, are queued for insertion.
                group.setRecursive(getPropertyManager().isRecursive());
                group.reloadChildren();
                $itemHolders.addAll(group.getChildren());
                itemHolders[i] = group;
            }
        }

        // apply limits
        ItemLimitChecker limitChecker = new ItemLimitChecker(getPropertyManager(), getLeafCount(), getTotalSize());

        // remember number of items before adding new items
        int previousCount = getCount();

        // sorted lists get new items appended at the end
        if(sortField != 0) index = items.size();

        // Set by limit result 1, which ends the loop once the current item has been handled.
        boolean interrupted;

        for(int i = 0; i < $itemHolders.size(); i++) {
            interrupted = false;

            // item must not be added, if it's already added (according to scanType option)
            if(scanType == 0 || !this.containsItem((ItemHolder)$itemHolders.get(i), scanType)) {
                // In mode 1 the limit checker judges each candidate. Without append mode the
                // counters restart at 0 and each accepted item clears the list first: accepting A
                // then B leaves items as [B], while the returned list holds A and B.
                if(mode == 1) {
                    // check limits
                    if(!getPropertyManager().isAppendMode()) limitChecker.setCounters(0, 0);
                    if(limitChecker.checkItem(((ItemHolder)$itemHolders.get(i)))) {
                        if(!getPropertyManager().isAppendMode()) {
                            clearAll(false);
                            index = 0;
                        }
                        ((ItemHolder)$itemHolders.get(i)).setProperties(getPropertyManager());
                        ((ItemHolder)$itemHolders.get(i)).setItemType(mode);
                        ((ItemHolder)$itemHolders.get(i)).addItemListener(itemListener);
                        items.add(index++, $itemHolders.get(i));
                        itemsAdded.add($itemHolders.get(i));
                        // Counters follow the real totals so that the next check counts the items
                        // just added.
                        limitChecker.setCounters(getLeafCount(), getTotalSize());
                    }

                    // set flag to stop loading files, if limitChecker was refused to pass
                    if(limitChecker.getResultCode() == 2) {
                        // Result 2 rolls back the whole call. The items added so far are removed by
                        // identity, and an empty list is returned without firing any event.
                        removeItemsBy((ItemHolder[])itemsAdded.toArray(new ItemHolder[itemsAdded.size()]), 1, false);
                        itemsAdded.clear();
                        return itemsAdded;
                    } else if(limitChecker.getResultCode() == 1) interrupted = true;
                } else {
                    // check filtration here
                    if(((ItemHolder)$itemHolders.get(i)).isFolder() || (ErrorReporter.matchesFilter(((ItemHolder)$itemHolders.get(i))
                            .getFile().getAbsolutePath(), getPropertyManager().getIncludeFilter()) &&
                            !ErrorReporter.matchesFilter(((ItemHolder)$itemHolders.get(i))
                            .getFile().getAbsolutePath(), getPropertyManager().getExcludeFilter()))) {
                        ((ItemHolder)$itemHolders.get(i)).setProperties(getPropertyManager());
                        ((ItemHolder)$itemHolders.get(i)).setItemType(mode);
                        ((ItemHolder)$itemHolders.get(i)).addItemListener(itemListener);
                        // Outside mode 1 no limits apply: folders always go in, and a file only
                        // when its path matches the include filter and not the exclude filter.
                        items.add(index++, $itemHolders.get(i));
                        itemsAdded.add($itemHolders.get(i));
                    }
                }
            }

            if(interrupted) break;
        }

        // resort list
        setSort(sortField, sortOrder);

        // Runs after the resort so the preview flag reaches new entries too; onPositionChanged
        // over previousCount to the end fires next only if leaves grew and refresh is true.
        refreshSelection();

        // fire corresponding events to refresh the view
        if(leafCount < getLeafCount() && refresh)
            fireRangeRemoved(previousCount, getCount() - 1);

        // Mode 0 reports the whole list through onPositionChanged; mode 1 bumps the session
        // counter under the same checks that itemListener uses.
        if(getPropertyManager().getLayoutMode() != 1
                && getPropertyManager().isRefreshOnChange()) {
            if(mode == 0) fireRangeRemoved(0, getCount() - 1);
            else if(getPropertyManager().getUploadSession() != null
                        && getPropertyManager().getUploadSession().state != null
                        && getPropertyManager().isCounterEnabled() && mode == 1
                        && getPropertyManager().getUploadSession().state.getFiles() != null
                        && getPropertyManager().getUploadSession().state.getFiles().length > 0) {
                getPropertyManager().getUploadSession().state.changeCount++;
                getPropertyManager().getUploadSession().state.refreshView();
            }
        }

        $itemHolders.clear();
        return itemsAdded;
    }

    /**
     * Returns the live list; changing it directly bypasses sorting, limits and events.
     */
    public final ArrayList getItems() {
        return items;
    }

    // return number of items in list
    public final int getCount() {
        return items.size();
    }


    // return item at specified index
    public final ItemHolder getItem(int index) {
        if(index < 0 || index >= getCount()) return null;
        return ((ItemHolder)items.get(index));
    }

    // return list of checked items
    public final ItemHolder[] getDisplayedItems() {
        // Collects checked entries in list order; states 5 and 8 of itemListener act on this set.
        ArrayList result = new ArrayList();
        ItemHolder ih;

        for(int i = 0; i < getCount(); i++)
            if((ih = getItem(i)) != null && ih.isChecked())
                result.add(getItem(i));

        return (ItemHolder[])result.toArray(new ItemHolder[result.size()]);
    }

    // return array of selected items
    public final ItemHolder[] getSelectedLeaves() {
        // Takes locked entries only. Available ones are added as they are, and others are reloaded
        // as groups that contribute their visible children.
        ArrayList result = new ArrayList();
        ItemHolder ih;
        ItemGroup g;

        for(int i = 0; i < items.size(); i++) {
            ih = (ItemHolder)items.get(i);
            if(ih.isLocked()) {
                if(ih.isAvailable()) {
                    result.add(ih);
                } else {
                    g = (ItemGroup)ih;
                    // otherwise reload the group and take its visible children
                    g.reloadChildren();
                    result.addAll(g.getVisibleChildren());
                }
            }
        }

        return (ItemHolder[])result.toArray(new ItemHolder[result.size()]);
    }

    // return list of leaves related to this list
    public final ItemHolder[] getLeafItems() {
        // Mode 0 returns the entries unexpanded; other modes reload each group on every call and
        // add all of its children.
        if(mode == 0)
            return (ItemHolder[])items.toArray(new ItemHolder[items.size()]);

        ArrayList result = new ArrayList();
        ItemHolder ih;
        ItemGroup g;

        for(int i = 0; i < items.size(); i++) {
            ih = (ItemHolder)items.get(i);
            if(ih.isAvailable()) {
                result.add(ih);
            } else {
                g = (ItemGroup)ih;
                g.reloadChildren();
                result.addAll(g.getChildren());
            }
        }

        return (ItemHolder[])result.toArray(new ItemHolder[result.size()]);
    }

    // return list of items which are marked for uploading
    public final ItemHolder[] getActiveItems() {
        // With three ungrouped entries, one of them locked, mode 0 gives 1 active item and other
        // modes give 3.
        if(mode == 0) return getSelectedLeaves();
        else return getLeafItems();
    }

    // get number of leaves in this list
    public final int getLeafCount() {
        // Builds the whole active array just to count it, so each call pays for the group reloads.
        return getActiveItems().length;
    }

    // get total size of content being uploaded
    public final long getTotalSize() {
        long totalSize = 0;

        ItemHolder[] selected = getActiveItems();

        for(int i = 0; i < selected.length; i++) totalSize += selected[i].getFileSize();

        return totalSize;
    }

    // return array of objects. the size of array is equal to the number of items
    public final Object[] toObjectArray() {
        // An ArrayIndexOutOfBoundsException from toArray is reported and null is returned, so
        // callers must handle null.
        if(items.size() < 1) return new Object[0];

        try {
            return items.toArray();
        } catch(ArrayIndexOutOfBoundsException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * Out-of-range indexes are ignored; listeners get onScroll for the old index before the entry
     * is released.
     */
    public final void removeItemAt(int index, boolean refresh) {
        if(index < 0 || index >= getCount()) return;

        ItemHolder removed = (ItemHolder)items.remove(index);

        if(refresh) fireRangeUpdated(index, index);

        removed.release();
    }

    /**
     * Sorts the caller's array in place; an empty array fails on indices[0]. Removing from the
     * highest index down keeps the earlier targets in place, but a repeated index removes two
     * entries: [2, 2] removes the entries first at positions 2 and 3.
     */
    public final void removeItemsAt(int[] indices, boolean refresh) {
        Arrays.sort(indices);

        if(indices[0] < 0 || indices[indices.length - 1] >= getCount())
            throw new RuntimeException("Internal error. Index out of range.");
        for(int i = indices.length - 1; i >= 0; i--) ((ItemHolder)items.remove(indices[i])).release();
        if(refresh) fireRangeUpdated(indices[0], indices[indices.length - 1]);
    }

    // remove one item from list
    public final void removeItem(ItemHolder item, int scanType, boolean refresh) {
        // With scanType 0 the argument itself is looked up, so an entry held only inside a group
        // stays. For other scan types with no match, an available entry is taken out of its parent
        // group, and a group left empty is dropped without an event.
        ItemHolder resultItem = scanType == 0 ? item : findItem(item, scanType);
        int location = -1;

        if(resultItem != null) {
            if((location = items.indexOf(resultItem)) >= 0) removeItemAt(location, refresh);
        } else {
            if(item.isAvailable() && item.getParent() != null) {
                ItemGroup group = (ItemGroup)item.getParent();
                group.getChildren().remove(item);
                if(group.getChildren().size() == 0) items.remove(group);
            }
        }
    }

    // remove several items from list
    public final void removeItemsBy(ItemHolder[] values, int scanType, boolean refresh) {
        // One onScroll covers 0 to values.length - 1, a range taken from the count of values, not
        // their positions: three values give onScroll(0, 2).
        for(int i = 0; i < values.length; i++)
            if(values[i] != null)
                removeItem(values[i], scanType, false);

        if(refresh) fireRangeUpdated(0, values.length - 1);
    }

    // remove all items from list
    public final void clearItems() {
        clearAll(true);
    }

    /**
     * An empty list returns before the scheduler is touched. Otherwise the pending task queues are
     * cleared, each image is flushed, and onScroll covers the old range when refresh is true.
     */
    private void clearAll(boolean refresh) {
        final int size = getCount();
        if(size <= 0) return;

        TaskScheduler.getInstance().clearQueues();

        ItemHolder holder;
        for(int i = 0; i < size; i++) {
            holder = (ItemHolder)items.get(i);
            holder.flushImage();
        }

        items.clear();

        if(refresh) fireRangeUpdated(0, size - 1);
    }

    /**
     * Sets the selection state of all leaf items.
     *
     * @param all the selection state to apply
     */

    public final void removeSelected(boolean all) {
        // Locks every leaf within the limits when all is true, and unlocks every leaf when it is
        // false.
        setItemsSelected(getLeafItems(), all);
    }

    /**
     * Fires onReset at the end unless the array is empty or a limit rollback returns early.
     */
    public final void setItemsSelected(ItemHolder[] targetItems, boolean value) {
        applyItemSelection(targetItems, value, true);
    }

    /**
     * Locking starts a checker from the active count and size, reset to 0 without append mode.
     * Locked targets are skipped, and archives stay only with archive expansion on, where they
     * must be ItemGroup instances. Without append mode each accepted target first unlocks all
     * leaves, so only the last one stays locked.
     */
    private void applyItemSelection(ItemHolder[] targetItems, boolean value, boolean onlyMatched) {
        if(targetItems == null || targetItems.length < 1) return;

        // on/off selection for the specified items
        ItemLimitChecker limitChecker;
        if(value) {
            limitChecker = new ItemLimitChecker(getPropertyManager(), getLeafCount(), getTotalSize());
            if(!getPropertyManager().isAppendMode()) limitChecker.setCounters(0, 0);

            for(int i = 0; i < targetItems.length; i++) {
                if(targetItems[i].isLocked()) continue;

                // expand archives here
                if(ErrorReporter.isArchive(targetItems[i].getFile())) {
                    if(getPropertyManager().isExpandArchives()) {
                        ((ItemGroup)targetItems[i]).setRecursive(getPropertyManager().isRecursive());
                        targetItems[i] = (ItemGroup)targetItems[i];
                    } else continue;
                }

                if(limitChecker.checkItem(targetItems[i])) {
                    if(!getPropertyManager().isAppendMode()) deselectAll(false, false);
                    targetItems[i].setLocked(true, false);
                    limitChecker.setCounters(getLeafCount(), getTotalSize());
                }

                // Result 2 unlocks every locked target in the array, including those locked before
                // this call, and returns without onReset.
                if(limitChecker.getResultCode() == 2) {
                    applyItemSelection(targetItems, false, false);
                    return;
                }
                if(limitChecker.getResultCode() == 1) break;
            }
        } else {
            for(int i = 0; i < targetItems.length; i++)
                if(targetItems[i].isLocked()) targetItems[i].setLocked(false, false);
        }

        if(onlyMatched) fireListChanged();
    }

    public final FocusListener getFocusListener() {
        return focusListener;
    }

    // listeners support
    public final void addChangeListener(SizeChangeListener listener) {
        // Only SizeChangeListener registrations are kept; the fire methods deliver to them in
        // registration order.
        listeners.add(SizeChangeListener.class, listener);
    }

    public final void removeChangeListener(SizeChangeListener listener) {
        listeners.remove(SizeChangeListener.class, listener);
    }

    /**
     * getListenerList alternates Class and listener slots; the isInstance test skips the Class
     * slots.
     */
    public final void removeAllChangeListeners() {
        Object[] listenerList = listeners.getListenerList();
        for(int i = listenerList.length - 1; i >= 0; i--)
            if(listenerList[i] != null && listenerList[i] != this && SizeChangeListener.class.isInstance(listenerList[i]))
                listeners.remove(SizeChangeListener.class, (SizeChangeListener)listenerList[i]);
    }

    /**
     * Delivered as onSizeChanged(first, last).
     */
    protected final void fireRangeAdded(int first, int last) {
        // Guaranteed to return a non-null array
        Object[] l = listeners.getListenerList();
        for(int i = 0; i < l.length; i++)
            if(l[i] != null && l[i] != this && SizeChangeListener.class.isInstance(l[i]))
                ((SizeChangeListener)l[i]).onSizeChanged(first, last);
    }

    /**
     * Delivered as onPositionChanged(first, last).
     */
    protected final void fireRangeRemoved(int first, int last) {
        // Guaranteed to return a non-null array
        Object[] l = listeners.getListenerList();
        for(int i = 0; i < l.length; i++)
            if(l[i] != null && l[i] != this && SizeChangeListener.class.isInstance(l[i]))
                ((SizeChangeListener)l[i]).onPositionChanged(first, last);
    }

    /**
     * Delivered as onSelectionChanged; itemListener passes the entry's checked flag as remove.
     */
    protected final void fireRangeAltered(int first, int last, boolean remove) {
        // Guaranteed to return a non-null array
        Object[] l = listeners.getListenerList();
        for(int i = 0; i < l.length; i++)
            if(l[i] != null && l[i] != this && SizeChangeListener.class.isInstance(l[i]))
                ((SizeChangeListener)l[i]).onSelectionChanged(first, last, remove);
    }

    protected final void fireListChanged() {
        // Guaranteed to return a non-null array
        Object[] l = listeners.getListenerList();
        for(int i = 0; i < l.length; i++)
            if(l[i] != null && l[i] != this && SizeChangeListener.class.isInstance(l[i]))
                ((SizeChangeListener)l[i]).onReset();
    }

    /**
     * Delivered as onScroll; removeItemAt, removeItemsAt, removeItemsBy and clearAll report
     * through it.
     */
    protected final void fireRangeUpdated(int first, int last) {
        // Guaranteed to return a non-null array
        Object[] l = listeners.getListenerList();
        for(int i = 0; i < l.length; i++)
            if(l[i] != null && l[i] != this && SizeChangeListener.class.isInstance(l[i]))
                ((SizeChangeListener)l[i]).onScroll(first, last);
    }
}
