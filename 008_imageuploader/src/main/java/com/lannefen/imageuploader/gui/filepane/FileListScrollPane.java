/*
 * Scroll pane base that shows a ListView for a FileList and draws rubber-band selection over it.
 * setViewMode either swaps the cell renderer in place or builds a new ListView and moves the item
 * listeners to it. Drag points arrive in view coordinates; they are converted to pane coordinates
 * and clamped to a cached viewport rectangle. A point held on the top or bottom edge scrolls one
 * unit and arms a one-shot timer for the next step, and paint draws the rectangle between the
 * anchor and the current point.
 */
package com.lannefen.imageuploader.gui.filepane;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.ThumbnailType;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ListFocusTraversalPolicy;
import com.lannefen.imageuploader.gui.listviews.ListIconRenderer;
import com.lannefen.imageuploader.gui.listviews.ListTable;
import com.lannefen.imageuploader.gui.listviews.ListView;
import com.lannefen.imageuploader.gui.listviews.ListViewComponent;
import com.lannefen.imageuploader.gui.listviews.ThumbnailCellRenderer;
import com.lannefen.imageuploader.gui.listviews.TileThumbnailRenderer;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ViewMode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Box;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public abstract class FileListScrollPane extends JScrollPane
{
    private static final long serialVersionUID = 1L;
    protected UploaderConfig context;
    protected ListView listView;
    protected FileListScrollPane parentPane;
    /**
     * These four fields cache the viewport rectangle in pane coordinates. A value of -1 marks the
     * cache stale until clampToViewport reloads it.
     */
    private int viewLeft;
    private int viewTop;
    private int viewRight;
    private int viewBottom;
    /**
     * fillColor uses the same RGB at alpha 100 of 255.
     */
    private Color borderColor;
    private Color fillColor;
    /**
     * Drag start, kept in view coordinates so the anchor can be derived again after each scroll.
     */
    private Point pressPoint;
    private Point anchorPoint;
    private Point currentPoint;
    /**
     * Repainted together with the next rectangle, so the old outline is erased.
     */
    private Rectangle lastSelectionRect;
    private Timer scrollTimer;
    private transient MouseAdapter mouseHandler;
    private transient MouseMotionAdapter motionHandler;
    private transient ComponentListener resizeHandler;
    
    /**
     * setModel runs here, before any subclass initializer or constructor body, so implementations
     * should only store the argument. setOwnerPane runs first.
     */
    protected FileListScrollPane(final UploaderConfig context, final ListView listViewMember, final FileList fileList) {
        this.context = null;
        this.listView = null;
        this.pressPoint = null;
        this.anchorPoint = null;
        this.currentPoint = null;
        this.lastSelectionRect = null;
        (this.scrollTimer = new Timer(50, new AutoScrollAction(this))).setRepeats(false);
        this.mouseHandler = new SelectionMouseHandler(this);
        this.motionHandler = new SelectionMotionHandler(this);
        this.resizeHandler = new ViewportResizeHandler(this);
        this.context = context;
        this.setListView(listViewMember);
        fileList.setOwnerPane(this);
        this.setModel(fileList);
        this.getViewport().setBackground(this.context.backgroundColor.getValue());
        this.listView.getComponent().setBackground(this.context.backgroundColor.getValue());
        this.borderColor = this.context.selectionColor.getValue();
        this.fillColor = new Color(this.borderColor.getRed(), this.borderColor.getGreen(), this.borderColor.getBlue(), 100);
        this.setAlignmentY(0.0f);
        this.setOpaque(true);
        this.setDoubleBuffered(true);
        // 2 is JViewport.BACKINGSTORE_SCROLL_MODE.
        this.getViewport().setScrollMode(2);
        this.addMouseListener(this.mouseHandler);
        this.addMouseMotionListener(this.motionHandler);
        this.addComponentListener(this.resizeHandler);
        // Showing or resizing the vertical scroll bar changes the viewport area, so the handler
        // watches it too.
        this.getVerticalScrollBar().addComponentListener(this.resizeHandler);
        this.setFocusTraversalPolicyProvider(true);
        this.setFocusTraversalPolicy(new ListFocusTraversalPolicy(new FocusTargetProvider(this)));
    }
    
    protected abstract void setModel(final FileList fileList);
    
    public abstract FileList getModel();
    
    public abstract boolean supportsThumbnails();
    
    private void setListView(final ListView listView) {
        super.setViewportView(listView.getComponent());
        listView.setOwner(this);
        this.listView = listView;
        this.resetBounds();
    }
    
    public final ListView getListView() {
        return this.listView;
    }
    
    /**
     * Moving among List, Tiles and Thumbnails replaces only the renderer of the existing
     * ListViewComponent. Entering or leaving Details builds a new view on the same ListViewModel:
     * Thumbnails to Details gives a ListTable, and Details to Tiles gives a ListViewComponent in
     * Tiles mode.
     */
    public void setViewMode(final ViewMode viewMode) {
        final ViewMode viewMode2;
        if ((viewMode2 = this.listView.getViewMode()) == viewMode) {
            return;
        }
        if (viewMode != ViewMode.Details && viewMode2 != ViewMode.Details) {
            // Only the cell renderer changes between the list-based modes
            final ListViewComponent thumbnailList = (ListViewComponent)this.listView;
            switch (viewMode) {
                case List: {
                    thumbnailList.setCellRenderer(new ListIconRenderer(this.context));
                    break;
                }
                case Tiles: {
                    thumbnailList.setCellRenderer(new TileThumbnailRenderer(this.context, this.supportsThumbnails()));
                    break;
                }
                case Thumbnails: {
                    thumbnailList.setCellRenderer(new ThumbnailCellRenderer(this.context, this.supportsThumbnails()));
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else {
            // The old view stops listening before the new one attaches, so items notify only the
            // view on screen.
            this.getModel().detachListView(this.listView);
            final ListView listView = (viewMode == ViewMode.Details) ? new ListTable(this.context, this.getModel(), this.listView.getListViewModel()) : new ListViewComponent(this.context, this.getModel(), this.listView.getListViewModel(), viewMode);
            this.setListView(listView);
            this.getModel().attachListView(listView);
        }
        this.listView.getComponent().requestFocusInWindow();
        this.resetBounds();
    }
    
    /**
     * true gives FolderPaneThumbnail and false gives UploadPaneThumbnail. Each item receives
     * onPaneChanged and then onPaneRemoved with that type.
     */
    public final void refreshThumbnails() {
        final ThumbnailType thumbnailType = this.supportsThumbnails() ? ThumbnailType.FolderPaneThumbnail : ThumbnailType.UploadPaneThumbnail;
        final FileList fileList = this.getModel();
        for (int i = 0; i < fileList.getCount(); ++i) {
            final ThumbnailItem item;
            (item = fileList.getItem(i)).onPaneChanged(thumbnailType);
            item.onPaneRemoved(thumbnailType);
        }
        if (this.listView.getViewMode() == ViewMode.Thumbnails) {
            final ListViewComponent thumbnailList;
            (thumbnailList = (ListViewComponent)this.listView).setCellRenderer(new ThumbnailCellRenderer(this.context, this.supportsThumbnails()));
        }
    }
    
    public final void setLinkedPane(final FileListScrollPane parentPane) {
        this.parentPane = parentPane;
    }
    
    public final FileListScrollPane getParentPane() {
        return this.parentPane;
    }
    
    /**
     * While bounds are stale, paint skips the rubber band.
     */
    private void resetBounds() {
        this.viewBottom = -1;
        this.viewRight = -1;
        this.viewTop = -1;
        this.viewLeft = -1;
    }
    
    /**
     * A current point pinned to viewTop scrolls up one unit unless the view is already at its top.
     * A point pinned to viewBottom scrolls down while content remains below. Here 1 is
     * SwingConstants.VERTICAL. Clamping pins any drag past an edge onto that edge.
     */
    private void autoScroll() {
        int n = 0;
        if (this.pressPoint != null && this.currentPoint != null) {
            final JViewport viewport;
            final Point viewPosition = (viewport = this.getViewport()).getViewPosition();
            if (this.currentPoint.y == this.viewTop && viewPosition.y > 0) {
                n = this.listView.getScrollableUnitIncrement(this.getVisibleRect(), 1, -1);
            }
            else if (this.currentPoint.y == this.viewBottom && viewPosition.y + viewport.getExtentSize().height < viewport.getViewSize().height) {
                n = this.listView.getScrollableUnitIncrement(this.getVisibleRect(), 1, 1);
            }
            final Point point = viewPosition;
            point.y += n;
            viewport.setViewPosition(viewPosition);
            // A copy is used so pressPoint stays in view coordinates. Example: viewTop 20 and view
            // y 100 turn a press at y 50 into 50-100+20 = -30, which clamps to 20.
            this.anchorPoint = this.clampToViewport(new Point(this.pressPoint));
            if (this.pressPoint.y <= viewPosition.y) {
                this.anchorPoint.y = this.viewTop;
            }
            else if (this.pressPoint.y >= viewPosition.y + viewport.getExtentSize().height) {
                this.anchorPoint.y = this.viewBottom;
            }
        }
        final Rectangle rectangle;
        if ((rectangle = this.getSelectionRect()) == null) {
            this.repaint();
        }
        else {
            // The rectangle grows by one pixel because drawRect reaches one pixel past the fill.
            // Without a rectangle, the whole pane repaints.
            rectangle.grow(1, 1);
            this.lastSelectionRect = ((this.lastSelectionRect != null) ? this.lastSelectionRect.union(rectangle) : rectangle);
            this.repaint(this.lastSelectionRect);
        }
        this.lastSelectionRect = rectangle;
        // Only a real scroll step arms the timer, so scrolling stops at the content's end.
        if (n != 0 && !this.scrollTimer.isRunning()) {
            this.scrollTimer.start();
        }
    }
    
    /**
     * Null ends the drag. With the anchor cleared, the final autoScroll finds no rectangle and
     * repaints the whole pane to erase it. currentPoint is kept.
     */
    public final void setRubberBandStart(final Point pressPoint) {
        this.pressPoint = pressPoint;
        if (this.pressPoint == null) {
            final Point anchorPoint = this.anchorPoint;
            this.anchorPoint = null;
            if (anchorPoint != null && this.currentPoint != null) {
                this.autoScroll();
            }
        }
    }
    
    /**
     * The argument object itself is converted and clamped in place.
     */
    public final void setRubberBandEnd(final Point point) {
        this.currentPoint = this.clampToViewport(point);
        this.autoScroll();
    }
    
    /**
     * Subtracts the view position, adds the viewport origin, then clamps. Example: viewport at (2,
     * 20) sized 300 by 200, view position (0, 100) and point (50, 400) give x 52 and y 320, which
     * clamps to viewBottom 220. Null is returned as null.
     */
    private Point clampToViewport(final Point point) {
        if (this.viewLeft == -1 || this.viewTop == -1 || this.viewRight == -1 || this.viewBottom == -1) {
            this.viewLeft = this.getViewport().getX();
            this.viewTop = this.getViewport().getY();
            this.viewRight = this.viewLeft + this.getViewport().getWidth();
            this.viewBottom = this.viewTop + this.getViewport().getHeight();
        }
        if (point != null) {
            final Point point2 = point;
            point2.x -= this.getViewport().getViewPosition().x;
            final Point point3 = point;
            point3.x += this.viewLeft;
            final Point point4 = point;
            point4.y -= this.getViewport().getViewPosition().y;
            final Point point5 = point;
            point5.y += this.viewTop;
            if (point.x < this.viewLeft) {
                point.x = this.viewLeft;
            }
            if (point.x > this.viewRight) {
                point.x = this.viewRight;
            }
            if (point.y < this.viewTop) {
                point.y = this.viewTop;
            }
            if (point.y > this.viewBottom) {
                point.y = this.viewBottom;
            }
        }
        return point;
    }
    
    @Override
    public void paint(final Graphics graphics) {
        super.paint(graphics);
        // The children paint first so the rectangle sits on top. The clip below keeps it off the
        // scroll bars.
        if (this.viewLeft == -1 || this.viewTop == -1 || this.viewRight == -1 || this.viewBottom == -1 || this.isPaintSuppressed()) {
            return;
        }
        graphics.setClip(this.viewLeft, this.viewTop, this.viewRight - this.viewLeft, this.viewBottom - this.viewTop);
        if (this.anchorPoint == null || this.currentPoint == null) {
            return;
        }
        final Graphics2D graphics2D;
        (graphics2D = (Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        final Rectangle rectangle;
        graphics2D.setColor(this.fillColor);
        graphics2D.fillRect((rectangle = this.getSelectionRect()).x, rectangle.y, rectangle.width, rectangle.height);
        graphics2D.setColor(this.borderColor);
        graphics2D.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
    
    /**
     * Orders the corners whatever the drag direction: (100, 80) and (40, 120) give x 40, y 80,
     * width 60 and height 40.
     */
    private Rectangle getSelectionRect() {
        Rectangle rectangle = null;
        if (this.anchorPoint != null && this.currentPoint != null) {
            final int x = Math.min(this.anchorPoint.x, this.currentPoint.x);
            final int n = Math.max(this.anchorPoint.x, this.currentPoint.x) - x;
            final int y = Math.min(this.anchorPoint.y, this.currentPoint.y);
            final int n2 = Math.max(this.anchorPoint.y, this.currentPoint.y) - y;
            rectangle = new Rectangle(x, y, n, n2);
        }
        return rectangle;
    }
    
    protected abstract boolean isPaintSuppressed();
    
    /**
     * Only the list component changes. listView is null until the constructor assigns it, so
     * earlier calls are ignored.
     */
    @Override
    public void setFocusable(final boolean focusable) {
        if (this.listView != null) {
            this.listView.getComponent().setFocusable(focusable);
        }
    }
    
    /**
     * Keeps a vertical glue filler as the last child. Clearing the viewport removes the last
     * child, on the expectation that it is the filler.
     */
    @Override
    public void setViewport(final JViewport viewport) {
        if (viewport == null) {
            this.remove(this.getComponentCount() - 1);
        }
        super.setViewport(viewport);
        if (viewport != null && !(this.getComponent(this.getComponentCount() - 1) instanceof Box.Filler)) {
            this.add(Box.createVerticalGlue());
            this.revalidate();
        }
        this.repaint();
    }
    
    /**
     * Width is the view's minimum plus the vertical scroll bar width and the left and right
     * insets.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(this.getViewport().getView().getMinimumSize().width + this.getVerticalScrollBar().getWidth() + this.getInsets().left + this.getInsets().right, super.getMinimumSize().height);
    }
    
    // Passes the event on to a table view in the table's own coordinates
    static void dispatchToTable(final MouseEvent event, final ListView listView) {
        final ListView target = listView;
        final MouseEvent mouseEvent = event;
        if (target instanceof JTable) {
            target.getComponent().dispatchEvent(SwingUtilities.convertMouseEvent(mouseEvent.getComponent(), mouseEvent, target.getComponent()));
        }
    }
    
    /**
     * Static entry point for marking the cached viewport bounds stale.
     */
    static void invalidateBounds(final FileListScrollPane pane) {
        pane.resetBounds();
    }
    
    /**
     * Static access to autoScroll for the scroll timer, which fires once per scrolled step.
     */
    static void repeatAutoScroll(final FileListScrollPane pane) {
        pane.autoScroll();
    }
}
