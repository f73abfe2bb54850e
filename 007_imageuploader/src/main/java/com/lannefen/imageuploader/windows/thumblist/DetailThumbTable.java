/*
 * Shows one item per table row and forwards mouse input to per-row renderers obtained from
 * ThumbCellRenderer.createTableRenderer for the current view and column 1. Left-button presses and
 * double-clicks go to the renderer of the row under the pointer, together with a point relative to
 * that row's cell. The handleClick result locks or unlocks the selection model, and mouseClicked
 * unlocks it again. The motion listener keeps the hovered row in selectedRow, which both listeners
 * share, so the previous row's hover state can be reset. setView derives the row height from the
 * view number.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.ItemHolderList;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

public final class DetailThumbTable extends ThumbTable {
    public static final long serialVersionUID = 1L;
    
    /**
     * Index of the row last under the pointer, not the table selection; -1 means none.
     */
    protected int selectedRow = -1;

    protected MouseListener clickListener = new MouseListener() {
        public final void mouseEntered(MouseEvent ev) {}

        public final void mouseExited(MouseEvent ev) { 
            ThumbCellRenderer c;

            // The bounds check skips a stale index left over after the model lost rows.
            if (selectedRow >= 0 && selectedRow < getModel().getRowCount()) {
                // A renderer for the hovered row is fetched only to clear its hover look; the
                // index is then reset so the next move starts fresh.
                c = ThumbCellRenderer.createTableRenderer(view, DetailThumbTable.this, selectedRow, 1);
                c.resetHoverState();
                selectedRow = -1;
            }
        }

        public final void mousePressed(MouseEvent ev) {
            if (ev.getButton() != MouseEvent.BUTTON1) return;

            Point pt = new Point();

            // Returns null when no row is under the pointer; otherwise pt receives the press
            // position relative to the row's cell origin.
            ThumbCellRenderer c = getCellAt(ev.getX(), ev.getY(), pt);

            if (c != null) {
                boolean ret = c.handleClick(pt);
                // A true result from handleClick locks the selection model until mouseClicked
                // unlocks it.
                selectionModel.setLocked(ret);
            } else {

                // Pressing empty space clears the selection unless multiple selection is on and
                // Ctrl, Shift or Meta is held.
                if (!getSettings().isMultipleSelection() || 
                        (!ev.isControlDown() && !ev.isShiftDown() && !ev.isMetaDown())) {
                    selectionModel.clearSelection();
                }
            }
        }

        public final void mouseReleased(MouseEvent ev) {}

        public final void mouseClicked(MouseEvent ev) {
            if (ev.getButton() != MouseEvent.BUTTON1) return;

            Point pt = new Point(0, 0);

            ThumbCellRenderer c = getCellAt(ev.getX(), ev.getY(), pt);

            // Only a click count of exactly 2 is forwarded, so a third rapid click does nothing.
            if ((c != null) && (ev.getClickCount() == 2))
                c.handleDoubleClick(ev.getButton(), pt);

            // Unlocks even when no cell was hit, so a lock from mousePressed never outlives the
            // click.
            selectionModel.setLocked(false);
        }
    };

    protected MouseMotionListener motionListener = new MouseMotionListener() { 
        // Read once per listener; drags are exported here only when the runtime version string
        // starts with "1.5".
        private boolean isJava15 = System.getProperty("java.version").startsWith("1.5");

        public final void mouseDragged(MouseEvent ev) { 
            if (isJava15)
                getTransferHandler().exportAsDrag(DetailThumbTable.this, ev, TransferHandler.COPY);
        }

        public final void mouseMoved(MouseEvent ev) { 
            ThumbCellRenderer c;
            Point pt = new Point(0, 0);
            int hoverRow = rowAt(ev.getX(), ev.getY(), pt);

            // The old row's hover state is reset only when the pointer left it, either for another
            // row or for no row (-1).
            if (selectedRow >= 0 && selectedRow < getModel().getRowCount() && hoverRow != selectedRow) {
                c = ThumbCellRenderer.createTableRenderer(view, DetailThumbTable.this, selectedRow, 1);
                c.resetHoverState();
            }

            if (hoverRow >= 0 && hoverRow < getModel().getRowCount()) {
                c = ThumbCellRenderer.createTableRenderer(view, DetailThumbTable.this, hoverRow, 1);
                c.updateToolTip(ev.getButton(), pt);
            }

            // Stored even when it is -1, so mouseExited has nothing to reset.
            selectedRow = hoverRow;
        }
    };

    public DetailThumbTable(ItemHolderList uploader, PropertyManager settings, int viewName) {
        super(uploader,settings);

        // Relies on mouseDispatcher being non-null; ensureMouseHandler creates it on the first
        // add/remove listener call.
        mouseDispatcher.addFirstMouseListener(clickListener);
        mouseDispatcher.addMouseMotionListener(motionListener);

        // view starts at -1, so this first call always takes the update branch.
        setView(viewName);

        // Otherwise the MULTIPLE_INTERVAL_SELECTION mode set by ThumbTable stays in effect.
        if (!settings.isMultipleSelection()) {
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }   

    /**
     * Inserts a fresh ItemHolder built from the current settings into the model's item list; a
     * negative pos is ignored and failures such as an out-of-range index go to ErrorReporter
     * instead of being thrown.
     */
    public final void addItem(int pos) {
        if (pos >= 0) {
            try {
                ItemHolderList up = ((ThumbTableModel)getModel()).uploader;

                if (up != null) {
                    up.getItems().add(pos, new ItemHolder(getSettings()));
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Removes the item at pos from the model's item list, with the same negative-index and error
     * handling as addItem.
     */
    public final void removeItem(int pos) {
        if (pos >= 0) {
            try {                
                ItemHolderList up = ((ThumbTableModel)getModel()).uploader;

                if (up != null) {
                    up.getItems().remove(pos);
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    public final void setView(int name) {
        // Runs even when view is already 4, so the skin background that ThumbTable.paint draws for
        // view 4 shows through.
        if (name == 4)
            setOpaque(false);

        if (name != view) {
            view = name;
            Dimension d = null;

            switch (view) {
            case 3: { 
                d = ListTableLabel2.layoutSize(2, 0, getSettings().getEditFilenameMode(), getSettings().getDescriptionMode());
            }
            break;
            case 4: {
                d = ThumbListItemView.computePreferredSize(getSettings().getAlbumThumbnailSize(), getSettings().getBorderWidth(), 0, 0,
                        getSettings().getDescriptionText().length() > 0, getSettings().getInfoMode(), true, getSettings().getCheckBoxMode(), 1, getSettings().getDescriptionMode());
            }
            break;
            default:
                System.out.println("ThumbTable: wrong View specified: " + view);
            }

            // Only d.height is used here; column widths are set elsewhere, through
            // distributeColumnWidths.
            setCellSelectionEnabled(true);
            setRowHeight(d.height);
            setShowHorizontalLines(false);
            setShowVerticalLines(false);
            setShowGrid(false);
            // The default renderer for ItemHolder cells is built for the new view with no table
            // and row -1.
            setDefaultRenderer(ItemHolder.class, ThumbCellRenderer.createTableRenderer(name, null, -1, 1));        
        }
    }

    @Override
    public final boolean getScrollableTracksViewportHeight() {       
        // When the rows are shorter than the viewport, the table stretches to fill it; for
        // example, a preferred height of 300 in a 500-pixel parent returns true.
        Dimension d = getPreferredSize();       
        return (d.height < getParent().getHeight());
    }   
}
