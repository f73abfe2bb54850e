/*
 * Receives change events from the inner model and relays them to the owning SortedItemModel's
 * listeners, deciding whether the owner's cached view must be dropped. When nothing is sorted,
 * filtered or cached, events pass through untouched. Otherwise they are re-sourced to the owner,
 * mostly as whole-model changes.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import com.lannefen.imageuploader.util.ColumnId;

final class SortedModelListener implements ListDataListener, TableModelListener {
    private SortedItemModel owner;
    
    public final void tableChanged(TableModelEvent event) {
        // Passes the event through when no sort, filter or cache state exists, or when first row
        // is -1. The caches are dropped and nothing further is fired.
        if (owner.sortKeys.size() == 0 &&
            owner.filter == null &&
            owner.sortedRows == null &&
            owner.viewIndexes == null ||
            event.getFirstRow() == -1) {
            owner.invalidate();
            owner.fireTableChanged(event);
            return;
        }
        // The column index is read as a ColumnId ordinal. Take a single-row change to a column
        // that is not a sort key, while a view is cached and the row is visible. It is translated
        // to its view row and fired alone, keeping the caches. Example: model row 4 shown at view
        // row 1 becomes an update of row 1.
        if (event.getColumn() != -1) {
            ColumnId col = ColumnId.values()[event.getColumn()];
            int viewRow;
            if (event.getFirstRow() == event.getLastRow() &&
                owner.findSortKey(col) == null && 
                owner.viewIndexes != null &&
                ((viewRow = owner.viewIndexes[event.getFirstRow()]) != -1)) {
                owner.fireTableChanged(new TableModelEvent(owner, viewRow, viewRow, event.getColumn(), event.getType()));
                return;
            } 
        }
        // Any other change drops the caches and reports the whole table as changed.
        owner.invalidate();
        owner.fireTableChanged(new TableModelEvent(owner));
    }
    
    /**
     * Same pass-through rule. Otherwise the caches are dropped, and the event is re-fired
     * with the owner as source and the indexes unchanged.
     */
    public final void contentsChanged(ListDataEvent event) {
        if (owner.sortKeys.size() == 0 &&
            owner.filter == null &&
            owner.sortedRows == null &&
            owner.viewIndexes == null) {
            owner.fireContentsChanged(event);
            return;
        }
        owner.invalidate();
        owner.fireContentsChanged(new ListDataEvent(owner, event.getType(), event.getIndex0(), event.getIndex1()));
    }
    
    /**
     * Insertions shift model rows, so the caches are dropped. The interval is forwarded with its
     * model indexes.
     */
    public final void intervalAdded(ListDataEvent event) {
        owner.invalidate();
        ListDataEvent newEvent = new ListDataEvent(owner, event.getType(), event.getIndex0(), event.getIndex1());
        for (Object listener1 : owner.listDataListeners) {
            ((ListDataListener) listener1).intervalAdded(newEvent);
        }
    }
    
    /**
     * Removals are handled like insertions: the caches are dropped and the model indexes are
     * forwarded.
     */
    public final void intervalRemoved(ListDataEvent event) {
        owner.invalidate();
        ListDataEvent newEvent = new ListDataEvent(owner, event.getType(), event.getIndex0(), event.getIndex1());
        for (Object listener : owner.listDataListeners) {
            ((ListDataListener) listener).intervalRemoved(newEvent);
        }
    }

    SortedModelListener(SortedItemModel itemModel) {
        owner = itemModel;
    }    
}
