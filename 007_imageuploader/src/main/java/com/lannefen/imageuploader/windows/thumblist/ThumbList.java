/*
 * Shows the items of an ItemHolderList as a Swing list whose selection lives in the items' checked
 * flags. The constructor wires a ThumbListModel and a ThumbListSelectionModel built on the same
 * parent. The SizeChangeListener callbacks turn change reports into model notifications or
 * selection updates. Once a theme is set and the view mode is 1, painting adds an empty-list
 * background image or message on top of the normal list painting. Mouse listeners added from
 * outside go into one lazily built MouseEventMulticaster, which also records the last pointer
 * position reported by getMousePosition and getMouseOffsetInCell.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.ItemHolderList;
import com.lannefen.imageuploader.interfaces.SizeChangeListener;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class ThumbList extends JList implements SizeChangeListener
{
    public static final long serialVersionUID = 1L;
    protected ThumbListModel model;
    protected ThumbListSelectionModel selectionModel;
    protected JScrollPane scrollPane = null;
    protected MouseEventMulticaster mouseHandler;
    protected JLabel emptyLabel = new JLabel();
    /**
     * Passed unchanged to ThumbCellRenderer.createListRenderer when a per-cell renderer is built
     * for hit testing.
     */
    protected int displayMode = -1;
    /**
     * Picks the theme's list background in setTheme, and only the value 1 turns on the empty-list
     * drawing in paint.
     */
    protected int viewMode = 0;
    protected PropertyManager theme = null;

    /**
     * Last pointer position seen by the internal listeners; it starts at the origin and is only
     * handed out as copies.
     */
    private Point mousePosition = new Point(0, 0);

    public final void setViewMode(int viewMode)
    {
        this.viewMode = viewMode;
    }

    public final int getViewMode()
    {
        return viewMode;
    }

    public ThumbList(ItemHolderList parent, int viewMode)
    {
        this.viewMode = viewMode;

        model = new ThumbListModel(parent);
        selectionModel = new ThumbListSelectionModel(parent);

        setModel(model);
        setSelectionModel(selectionModel);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        setVisibleRowCount(-1);
        emptyLabel.setFont(parent.getPropertyManager().getListFont());
        emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        setDragEnabled(true);

        putClientProperty("List.isFileList", Boolean.TRUE);
    }

    /**
     * Dropping the theme switches off the extra painting in paint; removeAll removes child
     * components only, so the list model and its items are left as they are.
     */
    public final void clearItems()
    {
        theme = null;
        removeAll();
    }

    public final PropertyManager getTheme()
    {
        return theme;
    }

    /**
     * A null theme leaves the current background unchanged.
     */
    public void setTheme(PropertyManager theme)
    {
        this.theme = theme;
        if (this.theme != null)
        {
            setBackground(this.theme.getListBackground(viewMode));
        }
    }

    public final void repaintCells(int topIndex, int endIndex)
    {
        Rectangle cellBounds = getCellBounds(topIndex, endIndex);
        if (cellBounds != null)
            repaint(cellBounds);
    }

    public final void repaintSelectedCells()
    {
        // topIndex starts above any valid index and endIndex below, so the first checked item sets
        // both; with none checked endIndex stays -1 and nothing is repainted. Example: checked
        // items at 2 and 7 of 10 repaint cells 2 through 7, including the unchecked ones between
        // them.
        int topIndex = getModel().getSize() + 1, endIndex = -1, count = getModel().getSize();
        for (int index = 0; index < count; ++index)
        {
            if (((ItemHolder) getModel().getElementAt(index)).isChecked())
            {
                if (index < topIndex)
                    topIndex = index;
                if (index > endIndex)
                    endIndex = index;
            }
        }
        if (endIndex >= 0)
            repaintCells(topIndex, endIndex);
    }

    @Override
    public final void paint(Graphics g)
    {
        super.paint(g);
        if (theme != null)
        {
            Rectangle emptyLabelRect;
            Graphics emptyLabelGraphics;
            String message;
            if (viewMode == 1)
            {
                // With no items and a skin painter that has an empty-list background image, that
                // image fills the whole component; otherwise the formatted empty-list text is
                // drawn instead.
                if ((getModel().getSize() == 0) && (getTheme() != null) && (getTheme().getSkin() != null) && (getTheme().getSkin().painter != null) && (getTheme().getSkin().painter.getEmptyListBackground() != null) && (getTheme().getSkin().painter.getEmptyListBackground().getImage() != null))
                    getTheme().getSkin().painter.drawBackground(g, getTheme().getSkin().painter.getEmptyListBackground(), 0, 0, getWidth(), getHeight(), getTheme());
                else
                {
                    message = ErrorReporter.format(theme.getEmptyListText(), true);
                    // The label takes the list's bounds moved 30 pixels down and the label's
                    // preferred height, and is painted through a clipped child Graphics that is
                    // disposed straight after.
                    if (((model != null) && (model.getSize() == 0)) && (message.length() > 0) && ((emptyLabelRect = getBounds()) != null))
                    {
                        emptyLabel.setText(message);
                        emptyLabelRect.y += 30;
                        emptyLabelRect.height = emptyLabel.getPreferredSize().height;
                        emptyLabel.setBounds(emptyLabelRect);
                        emptyLabelGraphics = g.create(emptyLabelRect.x, emptyLabelRect.y, emptyLabelRect.width, emptyLabelRect.height);
                        emptyLabel.paint(emptyLabelGraphics);
                        emptyLabelGraphics.dispose();
                    }
                }
            }
        }
    }


    /**
     * Reports whether cells topIndex..endIndex overlap the scroll pane's viewport. Without a
     * scroll pane everything counts as visible, a reversed or out-of-range span counts as hidden,
     * and missing viewport bounds count as visible.
     */
    protected final boolean isCellVisible(int topIndex, int endIndex)
    {
        Rectangle cellBounds, viewportBorderBounds;
        if (scrollPane == null)
            return true;
        if ((topIndex <= endIndex) && (endIndex < model.getSize()))
        {
            if ((cellBounds = getCellBounds(topIndex, endIndex)) == null)
                return false;
            if ((viewportBorderBounds = scrollPane.getViewportBorderBounds()) == null)
                return true;
            // The viewport rectangle is moved to the scroll bar values so that it is in list
            // coordinates before the overlap test.
            viewportBorderBounds.setLocation(scrollPane.getHorizontalScrollBar().getValue(), scrollPane.getVerticalScrollBar().getValue());
            return viewportBorderBounds.intersects(cellBounds);
        }
        return false;
    }

    /**
     * Cells outside the viewport get no content-change notification.
     */
    public final void onSizeChanged(int firstIndex, int lastIndex)
    {
        if (isCellVisible(firstIndex, lastIndex))
            model.notifyContentsChanged(firstIndex, lastIndex);
    }

    public final void onPositionChanged(int firstIndex, int lastIndex)
    {
        model.notifyIntervalAdded(firstIndex, lastIndex);
    }

    /**
     * deltaValue is handed on as the second index of the removed interval.
     */
    public final void onScroll(int firstIndex, int deltaValue)
    {
        model.notifyIntervalRemoved(firstIndex, deltaValue);
    }

    /**
     * A value-changed event for the span is fired first; then the span is added to or removed from
     * the selection model, which also updates the items' checked flags.
     */
    public final void onSelectionChanged(int firstIndex, int lastIndex, boolean isSelected)
    {
        fireSelectionValueChanged(firstIndex, lastIndex, false);
        if (isSelected)
        {
            addSelectionInterval(firstIndex, lastIndex);
        }
        else
        {
            removeSelectionInterval(firstIndex, lastIndex);
        }
    }

    /**
     * On an empty list both visible indexes are -1, getCellBounds gives null and nothing is
     * repainted.
     */
    public final void onReset()
    {
        repaintCells(getFirstVisibleIndex(), getLastVisibleIndex());
    }

    public final JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    public final void setScrollPane(JScrollPane scrollPane)
    {
        this.scrollPane = scrollPane;
    }

    /**
     * locationToIndex returns the nearest cell even for points outside any cell, so the cell
     * bounds are checked and a miss returns -1. On a hit, offset receives the point relative to
     * the cell's top-left corner. Example: point (130, 45) in a cell at (100, 40) gives offset
     * (30, 5).
     */
    protected final int cellIndexAt(int x, int y, Point offset)
    {
        Point p = new Point(x, y);
        int index = locationToIndex(p);
        Rectangle cellBounds;
        if (index < 0 || ((cellBounds = getCellBounds(index, index)).contains(p) == false))
            return -1;
        if (offset != null)
            offset.setLocation(x - cellBounds.x, y - cellBounds.y);
        return index;
    }

    /**
     * Uses the same hit test as cellIndexAt but returns a renderer made for the hit index, or null
     * on a miss.
     */
    protected final ThumbCellRenderer cellComponentAt(int x, int y, Point offset)
    {
        Point p = new Point(x, y);
        int index = locationToIndex(p);
        if (index < 0)
            return null;
        Rectangle cellBounds;
        if ((cellBounds = getCellBounds(index, index)).contains(p) == false)
            return null;
        if (offset != null)
            offset.setLocation(x - cellBounds.x, y - cellBounds.y);
        return ThumbCellRenderer.createListRenderer(displayMode, this, index);
    }

    /**
     * The multicaster is attached through the superclass methods, because this class's own add
     * methods only put listeners into the multicaster and would never register it with the
     * component.
     */
    protected final void ensureMouseHandler()
    {
        if (mouseHandler == null)
        {
            mouseHandler = new MouseEventMulticaster();
            super.addMouseMotionListener(mouseHandler);
            super.addMouseListener(mouseHandler);

            mouseHandler.addMouseMotionListener(new MouseMotionListener()
            {
                public final void mouseMoved(MouseEvent e)
                {
                    mousePosition = new Point(e.getPoint());
                }

                public final void mouseDragged(MouseEvent e)
                {
                }
            });

            mouseHandler.addMouseListener(new MouseListener()
            {
                public final void mousePressed(MouseEvent e)
                {
                }

                public final void mouseReleased(MouseEvent e)
                {
                }

                public final void mouseClicked(MouseEvent e)
                {
                }

                public final void mouseEntered(MouseEvent e)
                {
                }

                // On exit the recorded position becomes the component location moved one pixel up
                // and left.
                public final void mouseExited(MouseEvent e)
                {
                    mousePosition.setLocation(getLocation());
                    mousePosition.translate(-1, -1);
                }
            });
        }
    }

    /**
     * Each of the four listener methods builds the handler first, so outside listeners are held by
     * the multicaster rather than by the component; even a removal builds it.
     */
    @Override
    public final void addMouseMotionListener(MouseMotionListener l)
    {
        ensureMouseHandler();
        mouseHandler.addMouseMotionListener(l);
    }

    @Override
    public final void removeMouseMotionListener(MouseMotionListener l)
    {
        ensureMouseHandler();
        mouseHandler.removeMouseMotionListener(l);
    }

    @Override
    public final void addMouseListener(MouseListener l)
    {
        ensureMouseHandler();
        mouseHandler.addMouseListener(l);
    }

    @Override
    public final void removeMouseListener(MouseListener l)
    {
        ensureMouseHandler();
        mouseHandler.removeMouseListener(l);
    }

    /**
     * Unlike Component.getMousePosition, this never returns null and does not query the pointer.
     * It returns a copy of the last recorded position, so callers may change it freely.
     */
    @Override
    public final Point getMousePosition()
    {
        return new Point(mousePosition);
    }

    /**
     * Gives the recorded mouse position relative to the cell's top-left corner, or (0,0) when
     * indexToLocation has no location for itemIndex.
     */
    public final Point getMouseOffsetInCell(int itemIndex)
    {
    	Point p = new Point();
        Point cellLocation = null;
        if ((cellLocation = indexToLocation(itemIndex)) != null)
        {
        	p = getMousePosition();
            p.translate(-cellLocation.x, -cellLocation.y);
        }
        return p;
    }

    /**
     * A point counts as on an item only if it lies inside the cell and the cell's renderer accepts
     * its in-cell offset through isInBounds. Otherwise the item count is returned, which is the
     * index just past the last item.
     */
    public final int indexAtPoint(final Point p)
    {
        Point offset = new Point();
        int result = -1;
        result = cellIndexAt(p.x, p.y, offset);
        if (result < 0)
            result = model.getSize();
        else
        {
        	ThumbCellRenderer renderer;
            if ((renderer = ThumbCellRenderer.createListRenderer(displayMode, this, result)) == null || renderer.isInBounds(offset.x, offset.y) != true)
                result = model.getSize();
        }
        return result;
    }
}
