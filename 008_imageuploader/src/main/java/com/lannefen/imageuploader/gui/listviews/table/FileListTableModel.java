/*
 * Presents a FileList as a Swing table model whose columns are the ones with a non-empty header in
 * the list context's columnHeaders. The constructor sets up the columns once, so visibleColumns
 * maps each table column index to a ColumnId and every column method reads through it. Rows are
 * read straight from the list. insertItemsAt reorders an UploadQueue and then tells listeners that
 * all data changed.
 */
package com.lannefen.imageuploader.gui.listviews.table;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.LimitedString;
import com.lannefen.imageuploader.util.ColumnId;
import com.lannefen.imageuploader.gui.filepane.FileList;
import com.lannefen.imageuploader.gui.filepane.UploadQueue;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final public class FileListTableModel extends AbstractTableModel implements FileListSource
{
    private static final long serialVersionUID = 1L;

    private FileList itemList;

    /**
     * Visible columns in EnumMap key order, which is ColumnId declaration order; fixed after
     * construction.
     */
    private ColumnId[] visibleColumns;

    public FileListTableModel(FileList itemList)
    {
        this.itemList = itemList;
        initColumns();
    }

    private void initColumns()
    {
        // The Name column must have a non-empty header. The headers are then scanned twice: first
        // to size the array, then to fill it, skipping empty ones.
        EnumMap m = itemList.getContext().columnHeaders;
        if ( ( (LimitedString) m.get(ColumnId.Name) ).getValue().length() <= 0 )
            throw new RuntimeException("Internal error. Table \"FileName\" column should be always enabled.");
        int columnCount = 0;
        for ( Iterator i = m.values().iterator(); i.hasNext();  )
        {
            LimitedString s = (LimitedString) i.next();
            if ( s.getValue().length() > 0 )
                columnCount++;
        }

        visibleColumns = new ColumnId[columnCount];
        int index = 0;
        for ( Iterator i = m.keySet().iterator(); i.hasNext();  )
        {
            ColumnId id = (ColumnId) i.next();
            if ( ( (LimitedString) m.get(id) ).getValue().length() > 0 )
                visibleColumns[index++] = id;
        }
    }

    public ColumnId getColumnAt(int columnIndex)
    {
        return visibleColumns[columnIndex];
    }

    public int indexOfColumn(ColumnId columnId)
    {
        // Returns -1 for a column hidden because its header is empty.
        for ( int i = 0; i < visibleColumns.length; i++ )
        {
            if ( visibleColumns[i] == columnId )
                return i;
        }
        return -1;
    }

    @Override
    final public Class getColumnClass(int colIndex)
    {
        // Name cells report ThumbnailItem so that a renderer registered for that class can draw
        // the whole item.
        if ( visibleColumns[colIndex] == ColumnId.Name )
            return ThumbnailItem.class;
        else
            return String.class;
    }

    @Override
    public final String getColumnName(int column)
    {
        // An out-of-range column makes the array access throw ArrayIndexOutOfBoundsException, a
        // subclass of the caught type, so the name is then empty.
        try
        {
            EnumMap m = itemList.getContext().columnHeaders;
            return ( (LimitedString) m.get(visibleColumns[column]) ).getValue();
        }
        catch ( IndexOutOfBoundsException e )
        {
            return "";
        }
    }

    public final int getColumnCount()
    {
        return visibleColumns.length;
    }

    public final int getRowCount()
    {
        return itemList.getCount();
    }

    public Object getValueAt(int row, int col)
    {
        ThumbnailItem i = itemList.getItem(row);

        // Info and Name cells return the item itself; the other columns return values read from
        // it.
        switch ( visibleColumns[col] )
        {
        case Info:
            return i;
        case Size:
            return i.getTypeName();
        case Type:
            return i.getPath();
        case Name:
            return i;
        case Modified:
            return i.getDateText();
        case Dimensions:
            return i.getSubtitle();
        default:
            throw new IndexOutOfBoundsException("Column index is out of bounds");
        }
    }

    public int getSize()
    {
        return this.getRowCount();
    }

    public ThumbnailItem getFocusedItem()
    {
        return itemList.getWidestItem();
    }

    public void insertItemsAt(int beforeIndex, List items)
    {
        if ( items.size() == 0 )
            return;

        ThumbnailItem afterItem = null;
        // Walks back from the slot before beforeIndex past any item that is itself being moved,
        // since those are removed before insertion and cannot serve as the anchor. Example: with
        // beforeIndex 3 and the item at index 2 in items, the walk stops at index 1, and the items
        // go right after that item's new position.
        int index = beforeIndex - 1;
        afterItem = ( index < 0 ) ? null : itemList.getItem(index);

        while ( index >= 0 && items.contains(afterItem) )
        {
            index -= 1;
            afterItem = ( index < 0 ) ? null : itemList.getItem(index);
        }

        // Remove the items first, so the insertion position is computed on the updated list.
        ( (UploadQueue) this.itemList ).removeItems(items);

        // Both casts require the FileList to be an UploadQueue; any other list throws
        // ClassCastException.
        int i = indexOfItem(afterItem);
        ( (UploadQueue) this.itemList ).addItemsAt(i + 1, items);

        fireTableDataChanged();
    }

    public int indexOfItem(ThumbnailItem item)
    {
        return itemList.indexOfItem(item);
    }

    public void refresh()
    {
        this.fireTableDataChanged();
    }

    public void moveItem(int fromIndex, int toIndex)
    {
        // This method fires no table event itself; refresh() fires one so that views redraw.
        this.itemList.swapItems(fromIndex, toIndex);
    }

}
