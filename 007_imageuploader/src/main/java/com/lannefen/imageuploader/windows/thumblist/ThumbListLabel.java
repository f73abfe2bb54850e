/*
 * Provides one shared list-view cell renderer, created by the first acquire and dropped when
 * release calls bring the reference count back to zero. computeSize lays out the fixed cell
 * geometry, refresh stores that layout in the renderer's bound fields, and isInBounds applies the
 * same margins for hit testing.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.IntRect;

import java.awt.Dimension;

import javax.swing.SwingConstants;

public final class ThumbListLabel extends ThumbCellRenderer
{
    public static final long serialVersionUID = 1L;
    private static ThumbListLabel instance = null;
    private static int refCount = 0;

    /**
     * Only the first acquire uses theme; later calls just raise the count.
     */
    public static final synchronized void acquire(PropertyManager theme)
    {
        if (instance == null)
        {
            refCount = 0;
            instance = new ThumbListLabel(theme);
        }
        ++refCount;
    }

    public static final ThumbListLabel getInstance()
    {
        if (instance == null)
        {
            throw new RuntimeException("Internal error. List/Table label is used before initialization!");
        }
        return instance;
    }

    protected ThumbListLabel(PropertyManager theme)
    {
        super(theme, 1, 1);
        setHorizontalAlignment(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * A release while the count is already zero does nothing.
     */
    public static final synchronized void release()
    {
        if (refCount > 0)
        {
            --refCount;
            if (refCount == 0)
            {
                instance.setSettings(null);
                instance = null;
            }
        }
    }

    public static final Dimension computeSize(int indentX, int indentY, int columnCount)
    {
        // The scratch rectangles are filled and then discarded, because only the size is needed.
        return computeSize(indentX, indentY, new IntRect(0, 0, 0, 0), new IntRect(0, 0, 0, 0), new IntRect( 0, 0, 0, 0), new IntRect(0, 0, 0, 0), new IntRect(0, 0, 0, 0), columnCount);
    }

    public static final Dimension computeSize(int indentX, int indentY, IntRect lvImgBounds, IntRect lvTextBounds, IntRect lvTextFrameBounds, IntRect lvCheckBoxBounds, IntRect lvToggleBounds, int columnCount)
    {
        lvImgBounds.reset();
        lvTextBounds.reset();
        lvTextFrameBounds.reset();
        lvCheckBoxBounds.reset();
        lvToggleBounds.reset();

        // Example: columnCount 14 gives cellHeight 52, and the text frame's top edge is
        // 38+14-16-14 = 22. That top edge stays at 22 for any count, and the cell measures
        // 90+2*indentX by 52+2*indentY.
        int cellHeight = 38 + columnCount;

        lvImgBounds.setRect(37, 3, 16, 16);
        lvTextBounds.copyFrom(lvImgBounds);
        lvTextBounds.applyInsets(3, 3, 3, 3);
        lvCheckBoxBounds.setRect(lvTextBounds.x - 3 - (checkBoxSize.width), 5, checkBoxSize.width, checkBoxSize.height);
        lvToggleBounds.copyFrom(lvCheckBoxBounds);
        lvToggleBounds.applyInsets(2, 2, 2, 2);
        lvTextFrameBounds.setEdges(1, cellHeight - 16 - columnCount, 89, cellHeight);

        lvImgBounds.offset(indentX, indentY);
        lvTextBounds.offset(indentX, indentY);
        lvTextFrameBounds.offset(indentX, indentY);
        lvCheckBoxBounds.offset(indentX, indentY);
        lvToggleBounds.offset(indentX, indentY);

        return new Dimension(90 + 2 * indentX, cellHeight + 2 * indentY);
    }

    @Override
    public final void refresh()
    {
        selectable = true;
        descriptionEnabled = false;

        // With indents 5 and 2 the cell is 100 wide, and isInBounds relies on these same indents.
        preferredSize = computeSize(5, 2, iconPosition, imageBounds, textBounds, checkBoxBounds, toggleBounds, settings.getListTextHeight());

        super.refresh();
    }

    @Override
    protected final void bindItem(ItemHolder newItem)
    {
        // Rebinding the same item skips the layout work.
        if (newItem != item)
        {
            item = newItem;
            refresh();
        }
    }

    @Override
    public final boolean isInBounds(int x, int y)
    {
        // Example: with preferredSize 100x56, x must lie in 5..95 and y in 2..54, both ends
        // included.
        return !((x < 5 || x > preferredSize.width - 5) || (y < 2 || y > (preferredSize.height - 2)));
    }
}
