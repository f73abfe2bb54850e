/*
 * Shows the items in a list whose cells are laid out in one of three display modes. Mode 0 sizes
 * cells with ThumbnailLabel and mode 1 with ThumbListLabel, both wrapping horizontally; mode 2
 * uses ListTableLabel and wraps vertically. Mouse handling works like the detail table: the cell
 * index under the pointer is kept in hoverRow, left-button presses and double-clicks go to that
 * cell's renderer, and the selection model is locked during a press and unlocked on click or exit.
 * The constructor must set the theme before the display mode, because sizing reads the theme.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.ItemHolderList;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

public final class ThumbListView extends ThumbList {
    public static final long serialVersionUID = 1L;

    /**
     * Index of the cell last under the pointer; -1 means none.
     */
    private int hoverRow = -1;

    protected MouseListener clickListener = new MouseListener() {
        public final void mouseEntered(MouseEvent ev) {}

        public final void mouseExited(MouseEvent ev) {
            // Unlocks on exit so a lock set by a press is released when the pointer leaves before
            // the click completes.
            selectionModel.setLocked(false);

            if (hoverRow >= 0 && hoverRow < getModel().getSize()) {
                ThumbCellRenderer c = ThumbCellRenderer.createListRenderer(displayMode, ThumbListView.this, hoverRow);
                c.resetHoverState();
                hoverRow = -1;
            }
        }

        public final void mousePressed(MouseEvent ev) {
            if (ev.getButton() != MouseEvent.BUTTON1) {
                return;
            }

            Point pt = new Point();
            ThumbCellRenderer c = cellComponentAt(ev.getX(), ev.getY(), pt);

            if (c != null) {
                // The renderer decides whether the selection stays locked until the click
                // finishes.
                selectionModel.setLocked(c.handleClick(pt));
            } else if (getTheme().isMultipleSelection() && (ev.isControlDown() || ev.isShiftDown() || ev.isMetaDown())) {
                // A modifier press on empty space with multiple selection enabled locks the model
                // instead of clearing the selection; any other press on empty space changes
                // nothing here.
                selectionModel.setLocked(true);
            }
        }

        public final void mouseReleased(MouseEvent ev) {}

        public final void mouseClicked(MouseEvent ev) {
            if (ev.getButton() == MouseEvent.BUTTON1) {
                Point pt = new Point();
                ThumbCellRenderer c = cellComponentAt(ev.getX(), ev.getY(), pt);

                if ((c != null) && (ev.getClickCount() == 2)) {
                    c.handleDoubleClick(ev.getButton(), pt);
                }
            }

            // Unlike the table, this unlock runs for every button, not only the left one.
            selectionModel.setLocked(false);
        }
    };

    protected MouseMotionListener motionListener = new MouseMotionListener() {
        private boolean isJava15 = System.getProperty("java.version").startsWith("1.5");

        public final void mouseDragged(MouseEvent ev) {
            if (isJava15)
                getTransferHandler().exportAsDrag(ThumbListView.this, ev, TransferHandler.COPY);
        }

        public final void mouseMoved(MouseEvent ev) {

            ThumbCellRenderer c;
            Point pt = new Point();
            // -1 when no cell is under the pointer; otherwise pt holds the position relative to
            // that cell.
            int h = cellIndexAt(ev.getX(), ev.getY(), pt);

            if (hoverRow >= 0 && hoverRow < getModel().getSize() && hoverRow != h) {
                c = ThumbCellRenderer.createListRenderer(displayMode, ThumbListView.this, hoverRow);
                c.resetHoverState();
            }

            // Only -1 is rejected here; there is no upper bound check as there is for the old
            // index.
            if (h != -1) {           
                c = ThumbCellRenderer.createListRenderer(displayMode, ThumbListView.this, h);
                c.updateToolTip(ev.getButton(), pt);
            }

            hoverRow = h;
        }
    };

    public ThumbListView(ItemHolderList uploader, PropertyManager settings,int viewMode, int viewName) {
        super(uploader,viewName);

        // The click listener is added with addFirstMouseListener on the inherited mouseHandler,
        // the motion listener with the plain add.
        mouseHandler.addFirstMouseListener(clickListener);
        mouseHandler.addMouseMotionListener(motionListener);

        // Must run before setViewMode2, which reads theme for sizes and spacing and would fail on
        // a null theme.
        setTheme(settings);
        setViewMode2(viewMode);

        if (!settings.isMultipleSelection()) {
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    @Override
    public final void setTheme(PropertyManager theme) {
        // The theme is stored even when it is null, and the background is then left unchanged. The
        // colour is keyed by viewMode, not displayMode.
        this.theme = theme;

        if (theme == null) {
            return;
        }

        setBackground(theme.getBackgroundColor(viewMode));
    }

    public final void setViewMode2(int name) {
        Dimension d = null;

        // Set before the switch because the listeners and the renderer created below read
        // displayMode.
        displayMode = name;

        switch (displayMode) {
        case 0:
            setLayoutOrientation(JList.HORIZONTAL_WRAP);
            boolean fullFrame = theme.isFullFrame(getViewMode());
            int sp = 0;
            int pn = sp;
            // Halves the spacings with integer division; for example, horizontal spacing 10 and
            // vertical spacing 7 give pn 5 and pw 3.
            pn += getTheme().getHorizontalSpacing() /2;
            int pw = getTheme().getVerticalSpacing() /2;

            d = ThumbnailLabel.calculateSize(theme.getThumbnailSize(), theme.getBorderWidth(), pn, pw, theme.getBorderWidth() > 0, theme.getInfoMode(), theme.getSizeInfoMode(),
                    fullFrame, theme.getCheckBoxMode(), theme.getDescriptionMode());
            break;

        case 1:
            setLayoutOrientation(JList.HORIZONTAL_WRAP);
            d = ThumbListLabel.computeSize(5, 2, theme.getDescriptionMode());
            break;

        case 2:
            setLayoutOrientation(JList.VERTICAL_WRAP);
            // ListTableLabel.computeSize gives width 200 + 2*2 = 204 and height
            // max(descriptionMode, 16, check box height) + 4; descriptionMode 40 with a shorter
            // check box gives 204 by 44.
            d = ListTableLabel.computeSize(2, 0, theme.getEditFilenameMode(), theme.getDescriptionMode());
            break;

        default:
            break;
        }

        // Fixed cell sizes mean JList uses these values instead of measuring the renderer for
        // every cell.
        setFixedCellHeight(d.height);
        setFixedCellWidth(d.width);
        // The shared renderer is created for the new mode with this list and index -1.
        setCellRenderer(ThumbCellRenderer.createListRenderer(name,this,-1));
    }
}
