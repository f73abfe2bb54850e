/*
 * Backs the detail table: each row is one item of the ItemHolderList, and every cell in that row
 * returns the item itself. AppOptions.mode decides between three and four columns, and the titles
 * come from the PropertyManager passed in. As a mouse listener on the table header, a click turns
 * the clicked column into a sort field and asks the item list to sort by it. The sort direction is
 * reversed when that field is already the sort field.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.ItemHolderList;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.PlatformConstants;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

final public class ThumbTableModel extends AbstractTableModel implements MouseListener
{
    public static final long serialVersionUID = 1L;
    protected ItemHolderList uploader;
    protected PropertyManager resources = null;

    /**
     * Maps a model column to a sort field number that follows the column titles: file name gives
     * 1, width 2, height 3 and size 4 in both layouts, even though mode 16 puts height before
     * width. An unknown column logs a message and returns 0, which mouseClicked treats as no sort.
     */
    public final static int columnToFileInfoType(int column)
    {
        if (AppOptions.mode == 16)
        {
            switch (column)
            {
                case 0:
                    return 1;
                case 1:
                    return 3;
                case 2:
                    return 2;
                default:
                    System.out.println("ThumbTableModel.columnToFileInfoType() error: Wrong column index.");
                    return 0;
            }
        }
        else
        {
            switch (column)
            {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                default:
                    System.out.println("ThumbTableModel.columnToFileInfoType() error: Wrong column index");
                    return 0;
            }
        }
    }

    public ThumbTableModel(ItemHolderList parent, PropertyManager resources)
    {
        this.uploader = parent;
        this.resources = resources;
    }

    @Override
    public final Class getColumnClass(int column)
    {
        return ItemHolder.class;
    }

    public final int getColumnCount()
    {
        return (AppOptions.mode == 16) ? 3 : 4;
    }

    @Override
    public final String getColumnName(int column)
    {
        if ((column < 0) || (column >= getColumnCount()))
        {
            return "";
        }
        if (AppOptions.mode == 16)
        {
            switch (column)
            {
                case 0:
                    return resources.getFileNameColumnTitle();
                case 1:
                    return resources.getHeightColumnTitle();
                case 2:
                    return resources.getWidthColumnTitle();
                default:
                    System.out.println("Wrong column index.");
                    return "";
            }
        }
        else
        {
            switch (column)
            {
                case 0:
                    return resources.getFileNameColumnTitle();
                case 1:
                    return resources.getWidthColumnTitle();
                case 2:
                    return resources.getHeightColumnTitle();
                case 3:
                    return resources.getSizeColumnTitle();
                default:
                    System.out.println("Wrong column index");
                    return "";
            }
        }
    }

    public final int getRowCount()
    {
        return uploader.getCount();
    }

    /**
     * Rows or columns outside the model give null; any valid cell yields the row's item whichever
     * column is asked.
     */
    public final Object getValueAt(int row, int column)
    {
        if (!((row < 0) || (row >= getRowCount())))
            if (!((column < 0) || (column >= getColumnCount())))
                return uploader.getItem(row);
        return null;
    }

    /**
     * Cells are read-only, and setValueAt ignores writes.
     */
    @Override
    public final boolean isCellEditable(int row, int column)
    {
        return false;
    }

    @Override
    public final void setValueAt(Object value, int row, int column)
    {
    }

    public final int getSortDirection()
    {
        return uploader.getSortOrder();
    }

    public final int getSortField()
    {
        return uploader.getSortField();
    }

    /**
     * The event source must be a JTableHeader. The x position gives a view column, which is
     * converted to a model index so that reordered columns still sort by the right field. Example:
     * outside mode 16, clicking the width column (model 1) gives field 2. If 2 is already the sort
     * field with direction 1, the list is sorted with -1; otherwise it is sorted by 2 with
     * direction 1.
     */
    public final void mouseClicked(final MouseEvent e)
    {
        JTableHeader h;
        TableColumnModel columnModel;
        int viewColumn = (columnModel = (h = (JTableHeader) e.getSource()).getColumnModel()).getColumnIndexAtX(
                e.getX());
        int column = -1;

        if (!((viewColumn < 0) || (viewColumn >= columnModel.getColumnCount())))
            column = columnModel.getColumn(viewColumn).getModelIndex();
        if (column != -1)
        {
        	int sortField;
            if ((sortField = columnToFileInfoType(column)) != 0)
            {
            	int sortField2 = this.getSortField();
            	int sortDirection2 = this.getSortDirection();
                if (sortField2 == sortField)
                {
                	uploader.setSort(sortField, -1 * sortDirection2);
                }
                else
                {
                	uploader.setSort(sortField, 1);
                }
                // Tells the table that every row may have moved after sorting.
                fireTableDataChanged();
            }
        }
    }

    public final void mouseEntered(final MouseEvent e)
    {
    }

    public final void mouseExited(final MouseEvent e)
    {
    }

    public final void mousePressed(final MouseEvent e)
    {
    }

    public final void mouseReleased(final MouseEvent e)
    {
    }
}
