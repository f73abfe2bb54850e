/*
 * Offers one set of queries over whichever thumbnail view is active, a ThumbListView or a
 * DetailThumbTable. Each call is dispatched to the component set last through setComponent. When
 * neither view is set, the methods fall back to a (0,0) point or a null theme.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;

import java.awt.Point;

import javax.swing.JComponent;

public final class ThumbListAccessor
{
    private ThumbListView listComponent = null;
    private DetailThumbTable tableComponent = null;

    /**
     * Both references are cleared first, and matching is by exact class. A subclass of either
     * view, or any other component, therefore leaves both references null.
     */
    public final void setComponent(JComponent component)
    {
        listComponent = null;
        tableComponent = null;
        if (component != null)
        {
            if (component.getClass() == ThumbListView.class)
                listComponent = (ThumbListView) component;
            else if (component.getClass() == DetailThumbTable.class)
                tableComponent = (DetailThumbTable) component;
        }
    }

    public final PropertyManager getPropertyManager()
    {
    	PropertyManager theme = null;
        if (listComponent != null)
            theme = listComponent.getTheme();
        else if (tableComponent != null)
            theme = tableComponent.getSettings();
        return theme;
    }

    /**
     * For the list this is the recorded mouse position inside the item's cell; the table reports
     * its own point for that row.
     */
    public final Point getItemLocation(int index)
    {
    	Point itemLocation = new Point(0, 0);
        if (listComponent != null)
            itemLocation = listComponent.getMouseOffsetInCell(index);
        if (tableComponent != null)
            itemLocation = tableComponent.getPointInCell(index);
        return itemLocation;
    }

    public final Point getScreenLocation()
    {
    	Point screenLocation = new Point(0, 0);
        if (listComponent != null)
        {
            screenLocation = listComponent.getLocationOnScreen();
        }
        else if (tableComponent != null)
        {
            screenLocation = tableComponent.getLocationOnScreen();
        }
        return screenLocation;
    }

    /**
     * For the table, the location is that of the row's rectangle in column 0, with intercell
     * spacing included.
     */
    public final Point getCellLocation(int index)
    {
    	Point cellLocation = new Point(0, 0);
        if (listComponent != null)
        {
            cellLocation = listComponent.getCellBounds(index, index).getLocation();
        }
        else if (tableComponent != null)
        {
            cellLocation = tableComponent.getCellRect(index, 0, true).getLocation();
        }
        return cellLocation;
    }

    /**
     * The list repaints only the span of checked items, while the table is asked to refresh
     * itself.
     */
    public final void refresh()
    {
        if (listComponent != null)
        {
            listComponent.repaintSelectedCells();
        }
        if (tableComponent != null)
        {
            tableComponent.refresh();
        }
    }

    /**
     * The table is repainted as a whole rather than only the requested rows.
     */
    public final void repaintCells(int firstIndex, int lastIndex)
    {
        if (listComponent != null)
        {
            listComponent.repaintCells(firstIndex, lastIndex);
        }

        if (tableComponent != null)
        {
            tableComponent.repaint();
        }
    }
}
