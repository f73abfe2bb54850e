/*
 * Keeps a list's selection in the checked flags of an ItemHolderList's items. Each change first
 * updates the base class, then scans the affected ranges with a RangeScan, flips only items whose
 * flag differs, and fires one event spanning the items that changed. isSelectedIndex reads the
 * flags back, so the items decide what counts as selected. While locked, every mutating method
 * returns without effect. The base class's adjusting flag is held true from construction onward,
 * and fireSelectionChanged sets it back after each event.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.ItemHolderList;

import javax.swing.DefaultListSelectionModel;

public final class ThumbListSelectionModel extends DefaultListSelectionModel
{
    public static final long serialVersionUID = 1L;
    private ItemHolderList uploader;

    /**
     * When true, the set, add, remove, clear and select-all calls do nothing.
     */
    private boolean locked;

    public ThumbListSelectionModel(ItemHolderList parent)
    {
        uploader = parent;
        // This goes to the superclass directly because the override below ignores requests.
        super.setValueIsAdjusting( true );
    }

    public final void setLocked(boolean aLocked)
    {
        if (locked != aLocked)
            locked = aLocked;
    }

    // Brings the items of the scanned range to the requested selection state and records the changed span.
    protected final void updateSelection(ThumbListSelectionModel.RangeScan find)
    {
        // The scanned range is clamped to existing items, so out-of-range ends do no harm; first
        // records the lowest changed index and last the highest.
        int startIndex = Math.max(0, find.getStart());
        int endIndex = Math.min(uploader.getCount() - 1, find.getEnd());
        for (int i = startIndex; i <= endIndex; i++)
        {
        	ItemHolder item;
            if ((item = uploader.getItem(i)).isChecked() != find.isAdditive())
            {
                if (find.getFirst() == -1)
                    find.setFirst(i);
                if (find.getLast() < i)
                    find.setLast(i);
                uploader.getItem(i).setSelected(find.isAdditive(), false);
            }
        }
    }

    @Override
    public final void setSelectionInterval(int index0, int index1)
    {
        if (locked)
            return;
        // Mode 0 is single selection, where only index1 is kept.
        if (getSelectionMode() == 0)
            index0 = index1;
        super.setSelectionInterval(index0, index1);

        int startIndex = index0;
        int endIndex = index1;
        if (startIndex > endIndex)
        {
            int temp = startIndex;
            startIndex = endIndex;
            endIndex = temp;
        }

        // One scan object is reused for the three ranges below, and reset clears its result each
        // time.
        ThumbListSelectionModel.RangeScan find = new ThumbListSelectionModel.RangeScan()
        {
            {
                reset(0, 0, false);
            }
        };

        // first starts past any index and last at -1, so min and max build the union of the three
        // changed spans. Example: with six items, 0 and 4 checked, a call for 2..3 unchecks 0,
        // checks 2 and 3, unchecks 4, and fires one event for 0..4.
        int first = uploader.getCount(), last = -1;
        if (startIndex > 0)
        {
            find.reset(0, startIndex - 1, false);
            updateSelection(find);
            if (find.hasResult())
            {
                first = Math.min(first, find.getFirst());
                last = Math.max(last, find.getLast());
            }
        }

        find.reset(startIndex, endIndex, true);
        updateSelection(find);
        if (find.hasResult())
        {
            first = Math.min(first, find.getFirst());
            last = Math.max(last, find.getLast());
        }

        if (endIndex < uploader.getCount() - 1)
        {
            // The increment moves past the selected range so the trailing scan starts after it.
            find.reset(++endIndex, uploader.getCount() - 1, false);
            updateSelection(find);
            if (find.hasResult())
            {
                first = Math.min(first, find.getFirst());
                last = Math.max(last, find.getLast());
            }
        }
        if (last != -1)
            fireSelectionChanged(first, last);
    }

    /**
     * Only the given span is checked, and items outside it keep their flags.
     */
    @Override
    public final void addSelectionInterval(int index0, int index1)
    {
        if (locked)
            return;
        if (getSelectionMode() == 0)
            index0 = index1;
        super.addSelectionInterval(index0, index1);
        ThumbListSelectionModel.RangeScan find = new ThumbListSelectionModel.RangeScan()
        {
            {
                reset(0, 0, false);
            }
        };
        find.reset(index0, index1, true);
        updateSelection(find);
        if (find.hasResult())
            fireSelectionChanged(find.getFirst(), find.getLast());
    }

    @Override
    public final void removeSelectionInterval(int index0, int index1)
    {
        if (locked)
            return;
        // No single-selection adjustment is made here, unlike the add and set paths.
        super.removeSelectionInterval(index0, index1);
        ThumbListSelectionModel.RangeScan find = new ThumbListSelectionModel.RangeScan()
        {
            {
                reset(0, 0, false);
            }
        };
        find.reset(index0, index1, false);
        updateSelection(find);
        if (find.hasResult())
            fireSelectionChanged(find.getFirst(), find.getLast());
    }

    @Override
    public final void clearSelection()
    {
        if (locked)
            return;
        super.clearSelection();
        ThumbListSelectionModel.RangeScan find = new ThumbListSelectionModel.RangeScan()
        {
            {
                reset(0, 0, false);
            }
        };
        find.reset(0, uploader.getCount() - 1, false);
        updateSelection(find);
        if (find.hasResult())
            fireSelectionChanged(find.getFirst(), find.getLast());
    }

    public final void selectAll()
    {
        if (locked)
            return;
        int count = uploader.getCount();
        for (int i = 0; i < count; i++)
        {
        	ItemHolder item;
            (item = uploader.getItem(i)).setSelected(true, false);
        }
        // Every item is checked, and one event covering the whole list is fired
        // even when the list is empty.
        fireSelectionChanged(0, uploader.getCount());
    }

    // The adjusting state is kept on internally; outside requests are ignored.
    @Override
    public final void setValueIsAdjusting(boolean isAdjusting)
    {
    }

    /**
     * The index must be non-negative and map to an existing item. The answer comes from that
     * item's checked flag, not from the base class's state.
     */
    @Override
    public final boolean isSelectedIndex(int index)
    {
        if (index > -1 && (uploader != null) && (uploader.getItem(index) != null))
            return uploader.getItem(index).isChecked();
        return false;
    }

    /**
     * The event carries isAdjusting false. The base adjusting flag is then set back to true
     * through super, since this class's setValueIsAdjusting ignores calls.
     */
    private void fireSelectionChanged(int firstIndex, int lastIndex)
    {
        fireValueChanged(firstIndex, lastIndex, false);
        super.setValueIsAdjusting(true);

    }

    /**
     * Holds one scan request (an ordered start..end range and whether items should end up checked)
     * plus the first and last indexes that updateSelection changed, where first -1 means nothing
     * changed. It is abstract with no abstract methods, so instances are anonymous subclasses.
     */
    private abstract class RangeScan
    {
        private int start;
        private int end;
        private boolean additive;
        private int first;
        private int last;

        public void reset(int start, int end, boolean additive)
        {
            this.start = start;
            this.end = end;
            swapIfNeeded();
            this.additive = additive;
            first = -1;
            last = -1;
        }

        public boolean hasResult()
        {
            return first != -1;
        }

        public int getStart()
        {
            return start;
        }

        public int getEnd()
        {
            return end;
        }

        public boolean isAdditive()
        {
            return additive;
        }

        public void setFirst(int first)
        {
            this.first = first;
        }

        public int getFirst()
        {
            return first;
        }

        public void setLast(int last)
        {
            this.last = last;
        }

        public int getLast()
        {
            return last;
        }

        private void swapIfNeeded()
        {
            if (start > end)
            {
                int temp = start;
                start = end;
                end = temp;
            }
        }
    }
}
