/*
 * Presents a FileListSource as both a Swing list model and a table model, showing its rows
 * filtered by a TextFilter and ordered by a list of sort keys. The view is cached in two arrays.
 * sortedRows maps each view row to a model row, and viewIndexes maps each model row back to a view
 * row. Both are built lazily and dropped by invalidate. Changes from the inner model arrive
 * through a SortedModelListener, which drops the caches and re-fires to this model's own
 * listeners. commitSort writes the current order back into the inner model and clears the keys.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.render.TextCollator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public final class SortedItemModel implements ListModel, TableModel {
    FileListSource innerModel;

    /**
     * Ordered with the most significant key first; toggleSort always inserts at the front.
     */
    ArrayList sortKeys = new ArrayList();
    CompositeComparator comparator = new CompositeComparator(this);
    /**
     * A null value in this field or the next means stale; each is rebuilt on its next access.
     */
    SortedRow[] sortedRows;
    int[] viewIndexes;

    private int rowCount;

    /**
     * Iterates the listener list directly, so a listener must not add or remove listeners during
     * the callback.
     */
    void fireTableChanged(TableModelEvent event) {
        for (TableModelListener l : (ArrayList<TableModelListener>) tableListeners) {
            l.tableChanged(event);
        }
    }

    void fireContentsChanged(ListDataEvent event) {
        for (ListDataListener l : (ArrayList<ListDataListener>) listDataListeners) {
            l.contentsChanged(event);
        }
    }

    private SortedModelListener listener = new SortedModelListener(this);
    private ArrayList tableListeners = new ArrayList();
    ArrayList listDataListeners = new ArrayList();

    TextFilter filter;
    
    /**
     * Matches on the column by identity; returns null when the column is not a key.
     */
    SortKey findSortKey(ColumnId column) {
        for (final Object key : sortKeys) {
            final SortKey key2 = (SortKey) key;
            if (key2.column == column) return key2;
        }
        return null;
    }

    /**
     * Built from the sorted rows; model rows hidden by the filter keep -1. Example: sorted row
     * indexes [2, 0] over a three-row model give [1, -1, 0].
     */
    private synchronized int[] getViewIndexes() {
        if (viewIndexes == null) {
            viewIndexes = new int[innerModel.getSize()];
            Arrays.fill(viewIndexes, -1);
            for (int i = 0; i < getSortedRows().length; ++i)
                viewIndexes[getSortedRows()[i].index] = i;
        }
        return viewIndexes;
    }

    /**
     * Collects the model rows the filter accepts, in model order. It then sorts them through
     * SortedRow.compareTo and the composite comparator only when a key exists, so with no keys the
     * view keeps model order.
     */
    private synchronized SortedRow[] getSortedRows() {
        if (sortedRows == null) {
            final int size = innerModel.getSize();
            final ArrayList temp = new ArrayList();
            for (int i = 0; i < size; ++i)
                if (filter == null ||
                    filter.accepts((ThumbnailItem) innerModel.getValueAt(i, 0)))
                    temp.add(new SortedRow(this, i));
            
            sortedRows = new SortedRow[temp.size()];
            temp.toArray(sortedRows);
            if (sortKeys.size() > 0) {
                Arrays.sort(sortedRows);
            }
        }
        return sortedRows;
    }

    public final synchronized void invalidate() {
        sortedRows = null;
        viewIndexes = null;
    }
    
    /**
     * Fires a list contents event spanning 0 to the inner size when the inner model is a
     * ListModel; otherwise it fires a whole-table event.
     */
    private void invalidateAndFire() {
        invalidate();
        if (innerModel instanceof ListModel)
        	fireContentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, innerModel.getSize()));
        else
        	fireTableChanged(new TableModelEvent(this));
        
    }

    public SortedItemModel(FileListSource innerModel) {
        setInnerModel(innerModel);
    }

    public final FileListSource getInnerModel() {
        return innerModel;
    }

    /**
     * Moves the internal listener from the old inner model to the new one, as a list listener for
     * a ListModel and as a table listener otherwise. All outside listeners of this model are
     * cleared too, so they must register again after a swap.
     */
    public final void setInnerModel(FileListSource innerModel) {
    	// Same instance: nothing is done, and the listeners are kept.
    	if (this.innerModel == innerModel)
    	     return;
    	
        if (this.innerModel != null) {
        	if(this.innerModel instanceof ListModel)
        		((ListModel)this.innerModel).removeListDataListener(listener);
        	else
        		((TableModel)this.innerModel).removeTableModelListener(listener);
        }
        
        listDataListeners.clear();
        tableListeners.clear();

        this.innerModel = innerModel;
        
        if (this.innerModel != null) {
        	if(this.innerModel instanceof ListModel)
        		((ListModel)this.innerModel).addListDataListener(listener);
        	else
        		((TableModel)this.innerModel).addTableModelListener(listener);
        }
    }

    /**
     * View rows past the end map to -1 instead of throwing.
     */
    private int toModelRow(int viewRow) {
        try {
            return (viewRow < 0) ? -1 : getSortedRows()[viewRow].index;
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    /**
     * Model rows past the cached array map to -1; rows hidden by the filter already hold -1.
     */
    public final synchronized int toViewRow(int modelRow) {
        try {
            return (modelRow < 0) ? -1 : getViewIndexes()[modelRow];
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }
    
    public final void setFilter(TextFilter filter) {
        if (this.filter == filter)
            return;
        
        this.filter = filter;
        invalidateAndFire();
    }
    
    /**
     * Toggling the primary column flips its direction. Any other column loses its old key, if it
     * has one, and goes to the front as ascending, keeping the other keys as tie-breakers.
     * Example: [Name asc, Size asc] toggled on Size gives [Size asc, Name asc]; toggled on Size
     * again it gives [Size desc, Name asc].
     */
    public final void toggleSort(ColumnId column) {
        final SortKey key = findSortKey(column);
        if (sortKeys.indexOf(key) == 0) {
            key.ascending = !key.ascending;
        } else {
            sortKeys.remove(key);
            sortKeys.add(0, new SortKey(this, column, true));
        }
        invalidateAndFire();
    }

    /**
     * Reorders the inner model to match the sorted view, then clears all keys, so the view keeps
     * the new model order unsorted. temp keeps the rows captured before invalidate.
     */
    public final synchronized void commitSort() {
        if (sortKeys.size() == 0)
            return;
        final SortedRow[] temp = getSortedRows();
        invalidate();
        sortKeys.clear();
        
        // Each step swaps the wanted item into position i. The item it displaced now sits at
        // temp[i].index, so later entries that pointed to i are redirected there. Example: indexes
        // [2, 0, 1] over a b c. The first swap gives c b a and the indexes become [0, 2, 1]; the
        // second gives c a b.
        for (int i = 0; i < temp.length; i++) {
        	innerModel.moveItem(i,temp[i].index);
            for (int j = i + 1; j < temp.length; j++) {
                if (temp[j].index == i) temp[j].index = temp[i].index;
            }
            temp[i].index = i;
        }
    }

    public final ColumnId getPrimarySortColumn() {
        if (sortKeys.size() == 0) return null;
        return ((SortKey) sortKeys.get(0)).column;
    }

    /**
     * With no keys there is no primary column, and the direction reports ascending.
     */
    public final boolean isPrimaryAscending() {
        if (sortKeys.size() == 0) return true;
        return ((SortKey) sortKeys.get(0)).ascending;
    }
    
    public final Comparator getComparator(){
    	return this.comparator;
    }

    /**
     * viewRow is used as given; column -1 marks every column.
     */
    public final void fireRowChanged(int viewRow) {
        fireTableChanged(new TableModelEvent(this, viewRow, viewRow, -1, TableModelEvent.UPDATE));
    }

    public final void addTableModelListener(TableModelListener l) {
        if (l != null) tableListeners.add(l);
    }

    /**
     * Column metadata requires the inner model to be a TableModel.
     */
    public final Class getColumnClass(int columnIndex) {
        return ((TableModel) innerModel).getColumnClass(columnIndex);
    }

    public final int getColumnCount() {
        return ((TableModel) innerModel).getColumnCount();
    }

    public final String getColumnName(int columnIndex) {
        return ((TableModel) innerModel).getColumnName(columnIndex);
    }

    /**
     * Without a filter the inner size is returned directly, and no cache is built.
     */
    public final int getRowCount() {
        if (innerModel == null) return 0;
        if (filter == null) return innerModel.getSize();
        // With a filter, the count is taken from the sorted rows, which are rebuilt when dropped.
        rowCount = getSortedRows().length;
        return rowCount;
    }

    /**
     * The row goes through the sorted view; an out-of-range row reaches the inner model as -1.
     */
    public final Object getValueAt(int rowIndex, int columnIndex) {
        if (innerModel == null) throw new IllegalStateException("Inner data model is null.");
        return innerModel.getValueAt(toModelRow(rowIndex), columnIndex);
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public final void removeTableModelListener(TableModelListener l) {
        tableListeners.remove(l);
    }

    /**
     * Writes are ignored, matching isCellEditable returning false.
     */
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    public final void addListDataListener(ListDataListener l) {
        if (l != null) listDataListeners.add(l);
    }

    public final Object getElementAt(int index) {
        return getValueAt(index, 0);
    }

    public final int getSize() {
        return getRowCount();
    }

    public final void removeListDataListener(ListDataListener l) {
        listDataListeners.remove(l);
    }

    /**
     * Column-to-comparator table read by CompositeComparator for each sort key.
     */
    final static EnumMap comparators = new EnumMap(ColumnId.class);

    static {
        comparators.put(ColumnId.Name, new NameComparator());
        comparators.put(ColumnId.Info, new InfoComparator());
        comparators.put(ColumnId.Size, new SizeComparator());
        comparators.put(ColumnId.Type, new TypeComparator());
        comparators.put(ColumnId.Modified, new ModifiedComparator());
        comparators.put(ColumnId.Dimensions, new DimensionsComparator());
    }

    /**
     * Shared by the name and subtitle comparators.
     */
    final static TextCollator collator = new TextCollator();

}
