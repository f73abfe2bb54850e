/*
 * Draws a quality meter as a small framed stack of colored bars, one per configured quality meter
 * format, rating whether the item's image is large enough for that format. updateVisibility must
 * run before updateHover, which returns at once while hidden. updateHover rebuilds the bar colors
 * and may set a tooltip on the passed component, and paint draws only the colors from the last
 * updateHover call. Bars are stored in reverse format order, which showTooltip undoes when picking
 * a label.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.QualityMeterFormat;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;

/**
 * Draws the quality meter strip in details view.
 */

final class StatusStrip extends JComponent implements ButtonComponent {
    /**
     * Inner bar width in pixels; the preferred width adds 2, giving 15 when wide and 9 otherwise.
     */
    private final int thumbSize;

    private final UploaderConfig listContext;

    private List stripColors;

    public StatusStrip(UploaderConfig listContext, boolean wide) {
        this.listContext = listContext;
        // Starts empty, so paint draws only the frame until updateHover has run.
        this.stripColors = Arrays.asList(new Object[0]);
        this.thumbSize = wide ? 13 : 7;
    }

    public final ButtonType getState() { return null; }

    public final JComponent getComponent() { return this; }

    public final boolean isHovered() { return false; }

    public final boolean isCollapsible() { return false; }

    // Number of image size items in quality meter
    private int getItemCount() {
        return listContext.qualityMeterFormats.getQualityMeterFormats().size();
    }

    public final void updateVisibility(ListViewComponent ctx, ThumbnailItem item, boolean selected, boolean focused) {
        ImageEntry parentControl = item.getParentControl();
        // Visible only when the item has a parent control that can download and at least one
        // format is configured.
        this.setVisible(
            parentControl != null &&
            parentControl.canDownload() && getItemCount() > 0);
    }

    public final void updateHover(ListViewComponent ctx,
                             JComponent className,
                             ThumbnailItem item, boolean selected, boolean focused, Point clientPoint) {

        if (!isVisible()) return;

        final int imageWidth = item.getParentControl().getWidth();
        final int imageHeight = item.getParentControl().getHeight();

        stripColors = new ArrayList(getItemCount());
        List formats = listContext.qualityMeterFormats.getQualityMeterFormats();
        // Formats are walked from last to first, so stripColors[0] belongs to the last format.
        for (ListIterator formatIt = formats.listIterator(formats.size()); formatIt.hasPrevious();) {
            QualityMeterFormat format = (QualityMeterFormat) formatIt.previous();

            // Both format and image are compared as long side and short side, so orientation does
            // not matter: a 1080 by 1920 image matches a 1920 by 1080 format as high quality.
            final int formatWidth = Math.max(format.width, format.height);
            final int formatHeight = Math.min(format.width, format.height);
            final int imageWidth2 = Math.max(imageWidth, imageHeight);
            final int imageHeight2 = Math.min(imageWidth, imageHeight);
            Color stripColor;
            if (formatWidth <= imageWidth2 && formatHeight <= imageHeight2) {
                stripColor = listContext.qualityMeterHighQualityColor.getColor();
            } else if (Math.round(format.ratio * imageWidth2) >= formatWidth &&
                       Math.round(format.ratio * imageHeight2) >= formatHeight) {
                // Reached when scaling both image sides by format.ratio covers the format; e.g.
                // ratio 1.5 on 1280 by 720 gives 1920 by 1080, which meets a 1920 by 1080 format.
                stripColor = listContext.qualityMeterAcceptableQualityColor.getColor();
            } else {
                stripColor = listContext.qualityMeterLowQualityColor.getColor();
            }
            stripColors.add(stripColor);
        }

        showTooltip(className, clientPoint);
    }

    private void showTooltip(JComponent className, Point clientPoint) {
        if (clientPoint == null)
            return;

        // The point must lie inside the 1-pixel frame; the component's own position is dropped,
        // since clientPoint is already relative to it.
        Rectangle insetBounds = new Rectangle(getBounds().getSize());
        insetBounds.grow(-1, -1);
        if (!insetBounds.contains(clientPoint))
            return;

        // Each band is one bar plus its 1-pixel gap; e.g. height 30 with 3 formats gives a header
        // of 6 and bands of 1 + 24 / 3 = 9, starting at y 2: 2 to 10, 11 to 19 and 20 to 28.
        int itemHeight = 1 + (getBounds().height - getHeaderHeight()) / getItemCount();

        int itemIdx;
        for (itemIdx = 0; itemIdx < getItemCount(); itemIdx++) {
            int minY = 2 + itemIdx * itemHeight;
            int maxY = minY + itemHeight;
            if (clientPoint.y >= minY && clientPoint.y < maxY)
                break;
        }
        // A point above the first band or below the last sets no tooltip.
        if (itemIdx >= getItemCount())
            return;

        // The band index counts from the last format, matching the reversed order of stripColors.
        className.setToolTipText(((QualityMeterFormat) listContext.qualityMeterFormats.getQualityMeterFormats().get(getItemCount() - itemIdx - 1)).label);
    }

    // Height taken by the frame and the one-pixel gaps between items
    private int getHeaderHeight() { return getItemCount() + 1 + 2; }

    public final Dimension getPreferredSize() {
        // Each item asks for qualityMeterHeight pixels of height, plus the frame and gaps.
        int height = getItemCount() * listContext.qualityMeterHeight.getValue() + getHeaderHeight();
        // Example: 3 formats at a meter height of 5 ask for 3 * 5 + 6 = 21 pixels of height.
        return new Dimension(this.thumbSize + 2, height);
    }

    public final void paint(Graphics g) {
        if (getItemCount() <= 0)
            return;

        final int headerHeight = getHeaderHeight(), neededHeight = getItemCount() + headerHeight;
        int w = getWidth();
        final int h = getHeight();
        // Drawing needs at least one pixel per bar plus the frame and gaps, and at least 3 pixels
        // of width.
        if (h < neededHeight || w < 3)
            return;

        final int itemHeight = (h - headerHeight) / getItemCount();
        // Uses the color count, which is zero before updateHover, so only the frame is drawn
        // then.
        final int stripsHeight = headerHeight + itemHeight * stripColors.size();

        // The bars are centered vertically when the component is taller than they need.
        int y = (getHeight() - stripsHeight) / 2;

        g.setColor(listContext.qualityMeterBackgroundColor.getColor());
        g.fillRect(0, y, w, stripsHeight);
        g.setColor(listContext.qualityMeterBorderColor.getColor());
        g.drawRect(0, y, w - 1, stripsHeight - 1);
        y += 2;
        w -= 4;
        // Bars start inside the 2-pixel frame margin and are 4 pixels narrower than the component;
        // e.g. height 21 with 3 formats gives bars 5 high at y 2, 8 and 14, leaving the border at
        // y 20.
        for (Iterator colorIt = stripColors.iterator(); colorIt.hasNext(); y += itemHeight + 1) {
            Color c = (Color) colorIt.next();
            g.setColor(c);
            g.fillRect(2, y, w, itemHeight);
        }
    }





    // intentionally empty overrides
    public final void revalidate() {}
    public final void repaint() {}
    public final void repaint(int x, int y, int width, int height) {}
    public final void repaint(Rectangle r) {}
    public final void repaint(long tm, int x, int y, int width, int height) {}
    public final void repaint(long tm) {}
    protected final void firePropertyChange(String propertyName, Object oldValue,
                                   Object newValue) {}
    public final void firePropertyChange(String propertyName, boolean oldValue,
                                         boolean newValue) {}
    public final void firePropertyChange(String propertyName, char oldValue,
                                         char newValue) {}
    public final void firePropertyChange(String propertyName, int oldValue,
                                         int newValue) {}
    public final void firePropertyChange(String propertyName, float oldValue,
                                         float newValue) {}
    public final void firePropertyChange(String propertyName, long oldValue,
                                         long newValue) {}
    public final void firePropertyChange( String propertyName, byte oldValue,
                                         byte newValue) {}
    public final void firePropertyChange(String propertyName, double oldValue,
                                         double newValue) {}
    public final void firePropertyChange(String propertyName, short oldValue,
                               short newValue) {}

}
