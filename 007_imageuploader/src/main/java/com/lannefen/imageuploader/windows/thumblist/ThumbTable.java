/*
 * Base JTable for item lists, backed by a ThumbTableModel and a ThumbListSelectionModel built over
 * the same ItemHolderList. Every mouse listener, including the ones Swing installs, is routed
 * through one lazily created MouseEventMulticaster, which lets subclasses put their own listener
 * first. The SizeChangeListener callbacks turn item-list changes into model row events, selection
 * changes or repaints, and repaint only when the affected row is visible. paint can draw a skin
 * background behind the rows and, for an empty list, an empty-state image or message. In uiMode
 * 16, automatic resizing is off and column widths follow the viewport width as a 40/40/remainder
 * split until the user drags a column border.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ItemHolderList;
import com.lannefen.imageuploader.interfaces.SizeChangeListener;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ThumbTable extends JTable implements SizeChangeListener {
    static final long serialVersionUID = 1L;

    protected ThumbTableModel thumbModel;
    protected ThumbListSelectionModel selectionModel;
    protected JScrollPane scrollPane = null;
    protected JLabel emptyLabel = new JLabel();

    /**
     * Created by ensureMouseHandler on the first listener add or remove, then reused.
     */
    protected MouseEventMulticaster mouseDispatcher;
    /**
     * Current view number; -1 until a subclass sets one, and paint draws the skin background only
     * for view 4.
     */
    protected int view = -1;
    /**
     * Value 1 turns on the empty-list drawing in paint as well as choosing the colour.
     */
    protected int backgroundIndex = 0;
    protected PropertyManager settings = null;
    /**
     * Adjusting flag of the previous selection event, used by valueChanged to detect the end of an
     * adjustment.
     */
    private boolean lastValueAdjusting = false;
    /**
     * Cleared when the user resizes a column by hand; while false, fitColumnsToViewport no longer
     * redistributes widths.
     */
    protected boolean autoResizeColumns = true;
    /**
     * Last width distributed; a repeated call with the same width does nothing.
     */
    protected int lastViewportWidth = -1;
    
    /**
     * Registered on the viewport by setScrollPane, so each viewport change refits the columns.
     */
    protected ChangeListener viewportListener = new ChangeListener() {
        public final void stateChanged(ChangeEvent e) {
            fitColumnsToViewport();
        }
    };

    protected TableColumnModelListener columnModelListener = new TableColumnModelListener() {                
        // getResizingColumn is non-null only while a column border is being dragged in the header,
        // so margin changes from code are not taken as manual resizing.
        private TableColumn findResizingColumn() {
            if (getTableHeader() == null)
                return null;
            else 
                return getTableHeader().getResizingColumn();            
        }
        
        public final void columnMarginChanged(ChangeEvent e) {
            TableColumn tc;
            if ((tc = findResizingColumn()) != null) 
                autoResizeColumns = false;
        }
        
        public final void columnMoved(TableColumnModelEvent e) { }
        public final void columnRemoved(TableColumnModelEvent e) { }
        public final void columnSelectionChanged(ListSelectionEvent e) { }
        public final void columnAdded(TableColumnModelEvent e) { } 
    };

    public ThumbTable(ItemHolderList uploader, PropertyManager settings) {
        super();
        this.settings = settings;
        // settings must be non-null here; emptyLabel copies this font below.
        setFont(this.settings.getListFont());

        //setting model
        thumbModel = new ThumbTableModel(uploader,settings);    
        setModel(thumbModel);

        // Columns are built once from the model here; with auto-creation off, later model
        // structure changes do not rebuild them or drop the widths set by distributeColumnWidths.
        setAutoCreateColumnsFromModel(false);
        createDefaultColumnsFromModel();

        //setting header
        TableCellRenderer tcr = getTableHeader().getDefaultRenderer(); 
        getTableHeader().setDefaultRenderer(new HeaderRenderer(tcr));
        // The model also receives header mouse events.
        getTableHeader().addMouseListener(thumbModel);
        // Reordering is disabled, so the column at each index stays the one that
        // distributeColumnWidths sizes.
        getTableHeader().setReorderingAllowed(false);

        // With auto-resize off, the preferred widths from distributeColumnWidths are used as
        // given, and the listener detects manual resizing.
        if (AppOptions.uiMode == 16) {
            setAutoResizeMode(AUTO_RESIZE_OFF);
            getColumnModel().addColumnModelListener(columnModelListener);
        }


        //setting selection model
        selectionModel = new ThumbListSelectionModel(uploader);
        // Multiple intervals by default; subclasses may narrow this to single selection.
        selectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setSelectionModel(selectionModel);

        emptyLabel.setFont(getFont());
        emptyLabel.setHorizontalAlignment(JLabel.CENTER);

        setDragEnabled(true);

        putClientProperty("JTable.isFileTable", Boolean.TRUE);
    }

    public final void setBackgroundIndex(int i) {
        backgroundIndex = i;
        setBackground(getSettings().getBackgroundColor(backgroundIndex));
    }

    /**
     * After release, paint skips the skin and empty-list drawing, because both check settings for
     * null.
     */
    public final void release() {
        settings = null;
        removeAll();
    }

    @Override
    public final void setSize(int w, int h) {
        // Column widths follow the viewport extent, not the w and h passed in.
        fitColumnsToViewport();
        super.setSize(w,h);
    }

    @Override
    public final void setSize(Dimension d) {
        fitColumnsToViewport();
        super.setSize(d);
    }

    protected final void fitColumnsToViewport() {
        Container container = getParent();

        if (container instanceof JViewport) { 
            JViewport viewport = (JViewport) container;

            // Matching the viewport colour to the table makes the area below the last row look
            // like part of the table.
            viewport.setBackground(getBackground());
            int w = viewport.getExtentSize().width;

            // A width of 0, as before layout, is skipped.
            if (autoResizeColumns && (w > 0)) {
                distributeColumnWidths(w);
            }               
        }       
    }

    public final PropertyManager getSettings() {
        return settings;
    }

    public final void setSettings(PropertyManager settings) {
        this.settings = settings;
    }

    /* Splits the given width between the three detail columns
     * (40%, 40% and the rest).
     */ 
    public final void distributeColumnWidths(int width) {           
        // Example with width 1000: columns 0 and 1 get 400 each and column 2 gets 1000 - 800 - 1 =
        // 199; with 333 they get 133, 133 and 66. Column 2 takes the remainder minus one, not
        // w[2], so rounding never pushes the total past the width.
        if (AppOptions.uiMode == 16 && width != lastViewportWidth) {
            lastViewportWidth = width;

            double percent1 = 0.4;
            double percent2 = 0.4;        
            double percent3 = 1.0 - percent1 - percent2;

            int[] w = new int[3]; //column widths

            w[0] = (int) Math.round(width * percent1);
            w[1] = (int) Math.round(width * percent2);            
            w[2] = (int) Math.round(width * percent3);

            if (getColumnModel().getColumnCount() == 3) {
                int xx = 0; //Sum of all previous columns

                for (int i = 0; i < 2; i++) {
                    getColumnModel().getColumn(i).setPreferredWidth(w[i]);
                    xx += w[i];                
                }

                getColumnModel().getColumn(2).setPreferredWidth(width - xx - 1);
            }
        }       
    }


    public final void refresh() {
        repaint();
    }

    @Override
    public final void paint(Graphics g) {
        // The skin background is painted before the cells so rows draw over it. The vertical
        // offset is the parent's screen y minus the table's, so after scrolling 120 pixels the
        // image is drawn at table y 120, the top of the visible area.
        if (view == 4 && getSettings() != null && 
                getSettings().getContext() != null && getSettings().getContext().skin != null &&
                getSettings().getContext().skin.getListBackground() != null &&
                getSettings().getContext().skin.getListBackground().getImage() != null) {
            getSettings().getContext().skin.paintBackground(g,
                    getSettings().getContext().skin.getListBackground(), 
                    0,
                    getParent().getLocationOnScreen().y - getLocationOnScreen().y,
                    getParent().getWidth(),
                    getParent().getHeight(),
                    getSettings()); 
        } 

        super.paint(g);

        // When an empty-list image is available it is painted and the method returns, so the text
        // message is shown only without an image.
        if (settings != null && backgroundIndex == 1) {
            if (getModel().getRowCount() == 0 &&
                    getSettings() != null && 
                    getSettings().getContext() != null && getSettings().getContext().skin != null &&
                    getSettings().getContext().skin.getEmptyListBackground() != null &&
                    getSettings().getContext().skin.getEmptyListBackground().getImage() != null) {
                getSettings().getContext().skin.paintBackground(g,
                        getSettings().getContext().skin.getEmptyListBackground(), 
                        0,
                        getParent().getLocationOnScreen().y - getLocationOnScreen().y, 
                        getParent().getWidth(),
                        getParent().getHeight(),
                        getSettings());
                return;
            }

            // The message is formatted on every paint; an empty result draws nothing.
            String emptyListMsg = ErrorReporter.formatMessage(settings.getEmptyListText(), true);

            if (getModel().getRowCount() == 0 && emptyListMsg.length() > 0) {
                Rectangle r = getBounds();

                if (r != null) {
                    emptyLabel.setText(emptyListMsg);
                    // The label is placed 30 pixels below the top of the table's bounds, at its
                    // preferred height and the table's full width.
                    r.y += 30;
                    r.height = emptyLabel.getPreferredSize().height;
                    emptyLabel.setBounds(r);
                    // A child Graphics clipped to the label area is used and disposed in finally,
                    // so g itself keeps its state.
                    Graphics emptyLabelGraphics = g.create(r.x, r.y, r.width, r.height);
                    try {
                        emptyLabel.paint(emptyLabelGraphics);
                    } finally {
                        emptyLabelGraphics.dispose();
                    }
                }
            }
        }
    }

    /**
     * Checks only the cell of startIndex in column 0. With no scroll pane or no border bounds it
     * answers true, so the caller repaints; an inverted or out-of-range span answers false.
     */
    protected final boolean isRowVisible(int startIndex, int endIndex) {
        if (scrollPane == null) return true;

        if (startIndex > endIndex || endIndex >= getModel().getRowCount()) return false;

        Rectangle bounds = getCellRect(startIndex, 0, true);

        if (bounds == null) return false;

        Rectangle visibleRect = scrollPane.getViewportBorderBounds();

        if (visibleRect == null) return true;

        // Moves the visible rectangle to the scroll bar values so it is in table coordinates;
        // scrolled to 600 with a 400-pixel viewport it covers y 600 to 1000, and a row at y 650
        // counts as visible.
        visibleRect.setLocation(scrollPane.getHorizontalScrollBar().getValue(),scrollPane.getVerticalScrollBar().getValue());        

        if (visibleRect.intersects(bounds)) return true;

        return false;
    }

    public final void onSizeChanged(int diff, int size) {
        // Repaints only when the row at diff is on screen.
        if (isRowVisible(diff,size)) {
            repaint();
        }
    }

    /**
     * Reports rows diff through size, inclusive, as inserted.
     */
    public final void onPositionChanged(int diff, int size) {
        ((ThumbTableModel) getModel()).fireTableRowsInserted(diff, size);
    }

    public final void onScroll(int oldPos, int newPos) {
        ((ThumbTableModel) getModel()).fireTableRowsDeleted(oldPos, newPos);

        if (getModel().getRowCount() < 1) {
            repaint();
        }
    }

    public final void onSelectionChanged(int fromIndex, int toIndex, boolean b) {
        // Mirrors the change onto the table's selection for the inclusive range.
        if (b) addRowSelectionInterval(fromIndex, toIndex);
        else removeRowSelectionInterval(fromIndex, toIndex);
    }

    public final void onReset() {
        repaint();
        // The header is repainted too, since it is not redrawn with the table body.
        getTableHeader().repaint();
    }

    public final JScrollPane getScrollPane() {
        return scrollPane;
    }

    public final void setScrollPane(JScrollPane scrollPane) {

        // Fitting runs before the scroll pane is stored, and the listener is attached only when
        // the table already sits in a viewport.
        fitColumnsToViewport();
        this.scrollPane = scrollPane;

        Container viewport = getParent();

        if (viewport instanceof JViewport) {            
            ((JViewport)viewport).addChangeListener(viewportListener);
        }
    }

    protected final void ensureMouseHandler() { 
        if (mouseDispatcher == null) {
            mouseDispatcher = new MouseEventMulticaster();
            // Registered once through super so the overrides below do not call themselves; from
            // then on every add and remove, including Swing's own, goes through the multicaster.
            super.addMouseMotionListener(mouseDispatcher);
            super.addMouseListener(mouseDispatcher);
        }
    }

    @Override
    public final void addMouseMotionListener(MouseMotionListener l) {
        ensureMouseHandler();
        mouseDispatcher.addMouseMotionListener(l);
    }

    @Override
    public final void removeMouseMotionListener(MouseMotionListener l) {
        ensureMouseHandler();
        mouseDispatcher.removeMouseMotionListener(l);
    }

    @Override
    public final void addMouseListener(MouseListener l) {
        ensureMouseHandler();
        mouseDispatcher.addMouseListener(l);
    }

    @Override
    public final void removeMouseListener(MouseListener l) {
        ensureMouseHandler();
        mouseDispatcher.removeMouseListener(l);
    }

    /**
     * Returns the mouse position relative to the row's cell in column 0, or (-1,-1) when the
     * pointer is outside the table or any call fails.
     */
    public final Point getPointInCell(int row) {
        try {
            Rectangle bounds = getCellRect(row, 0, true);
            Point p1 = bounds.getLocation();
            Point p2 = getMousePosition(false);

            if (p2 != null) {
                p2.translate(-p1.x, -p1.y);
                return p2;
            }
        } catch (Throwable e) {}

        return new Point(-1,-1);
    }

    public final int findRow(Point p) {
        Point pt = new Point();

        int r = rowAt(p.x, p.y, pt);

        // No row under the point gives the row count, so with 5 rows a point below the last row
        // yields 5; the same happens when the row's renderer reports the point outside its
        // content.
        if (r < 0)
            r = thumbModel.getRowCount();
        else {
            ThumbCellRenderer c;

            if (((c = ThumbCellRenderer.createTableRenderer(view, this, r, 1)) == null) || (!c.isInBounds(pt.x, pt.y))) {
                r = thumbModel.getRowCount();
            }
        }

        return r;
    }

    protected final int rowAt(int x, int y, Point pt) {
        // pt is filled only when a row is found; for -1 it keeps its previous value.
        int row = rowAtPoint(new Point(x, y));

        if (row >= 0 && pt != null) {
            Rectangle bounds = getCellRect(row, 0, true);
            Point p = bounds.getLocation();
            pt.setLocation(x - p.x, y - p.y);
        }

        return row;
    }

    protected final ThumbCellRenderer getCellAt(int x, int y, Point pt) {
        int row = rowAt(x, y, pt);
        // Returns null off the rows; otherwise a renderer for the row in the current view, with pt
        // relative to the cell.
        return (row < 0 ? null : ThumbCellRenderer.createTableRenderer(view, this, row, 1));
    }


    // repaints the table when it loses focus
    @Override
    protected final void processEvent(AWTEvent ev) {        
        // A repaint on focus loss lets the cells redraw with their unfocused look; the event is
        // then processed normally.
        if ((ev != null) && (ev instanceof FocusEvent))                  
            if (ev.getID() == FocusEvent.FOCUS_LOST)                 
                repaint();             
        
        super.processEvent(ev);
    }


    // repaints once a selection adjustment has finished
    @Override
    public final void valueChanged(ListSelectionEvent e) {        
        // Repaints once when a run of adjusting events ends; for the flags true, true, false, the
        // repaint happens on the third event.
        if (lastValueAdjusting && !e.getValueIsAdjusting())
            repaint();
        
        lastValueAdjusting = e.getValueIsAdjusting();
        super.valueChanged(e);
    }
}
