/*
 * Renders one ThumbnailItem as a list cell: an outer opaque panel holds an inner panel inset by
 * the gap fields, and subclasses fill it and supply the view type and checkbox rule. For each
 * cell, getListCellRendererComponent takes the icon, name, tooltip, checkbox visibility and colors
 * from the item and its ListViewComponent. It also records whether the list's drop location is
 * this row, and paint then draws an insertion bar on that side. A static UploadBatch, created by
 * the first instance, is shared by all instances to turn validation errors into tooltip text. The
 * repaint, revalidate and property-change overrides do nothing because the panel is only stamped
 * by the list.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.UploadBatch;
import com.lannefen.imageuploader.UploadErrorKind;
import com.lannefen.imageuploader.ThumbnailType;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ValueHolder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public abstract class ListCellPanel extends JPanel implements ListCellRenderer {
    /**
     * White with alpha 0, so the checkbox background lets the inner panel's cell color show
     * through.
     */
    private static Color transparent = new Color(255, 255, 255, 0);
    /**
     * Shared by every instance and built with the settings of the first instance constructed;
     * later instances reuse it even when they are given other settings.
     */
    private static UploadBatch nameFormatter;

    protected final Border lineBorder;
    protected final Border compoundBorder;

    /**
     * -1 stands for no row; getIndex returns it unchanged.
     */
    protected int index = -1;
    /**
     * Used as the left and right insets of the inner panel; getHorizontalInset and
     * getHorizontalGap both return it.
     */
    protected int horizontalGap = 3;
    protected int verticalGap = 3;
    protected UploaderConfig settings;
    protected ThumbnailItem currentItem = null;
    /**
     * Maps each ButtonType to the component that shows it. The constructor registers only the
     * checkbox, and getComponent reads from this map.
     */
    protected EnumMap componentsByType = new EnumMap(ButtonType.class);
    /**
     * Holds the list's drop location only while this panel is rendering the row that location
     * points at; otherwise null, so paint draws no bar.
     */
    private DropTarget highlight;

    /**
     * Inner panel that receives the per-cell border, background, enabled state and font on every
     * render.
     */
    protected JPanel panel;

    protected JLabel iconLabel = new JLabel();
    protected JLabel textLabel = new JLabel();
    protected JCheckBox checkBox = new JCheckBox();

    protected ListCellPanel(UploaderConfig settings) {
        if (nameFormatter == null) {
            nameFormatter = new UploadBatch(null, settings);
        }

        this.settings = settings;
        panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        checkBox.setBackground(transparent);
        // Gives the label non-empty text so it has a real preferred height before any item has
        // been rendered.
        textLabel.setText("yQgf");
        textLabel.setOpaque(false);
        // A zero minimum size lets GridBagLayout shrink the label below its text width instead of
        // overflowing the cell.
        textLabel.setMinimumSize(new Dimension(0, 0));
        iconLabel.setBackground(null);
        // An alignment of 0 is SwingConstants.CENTER, so the icon is centered both horizontally
        // and vertically.
        iconLabel.setHorizontalAlignment(0);
        iconLabel.setVerticalAlignment(0);
        lineBorder = BorderFactory.createLineBorder(ExceptionLogger.deriveBorderColor(this.settings.backgroundColor.getValue()));
        Border innerBorder = BorderFactory.createLineBorder(this.settings.backgroundColor.getValue(), 1);
        // The outer line uses the derived color and the inner line uses the plain background, each
        // 1px wide, so this border takes 2px on each side.
        this.compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(ExceptionLogger.deriveBorderColor(this.settings.backgroundColor.getValue()), 1), innerBorder);
        this.componentsByType.put(ButtonType.Checkbox, this.checkBox);
        this.setOpaque(true);
        this.setBackground((Color)null);
        this.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // A fill of 1 is GridBagConstraints.BOTH; with both weights at 1, the inner panel takes
        // all the space left after the insets.
        constraints.fill = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        // The insets are top, left, bottom, right, so the default gaps of 3 keep the inner panel
        // 3px inside every edge.
        constraints.insets.set(this.verticalGap, this.horizontalGap, this.verticalGap, this.horizontalGap);
        this.add(this.panel, constraints);
    }

    protected abstract ThumbnailType getViewType();

    public void paint(Graphics graphics) {
        super.paint(graphics);
        if (this.highlight != null) {
            int x = 1;
            // The bar is 2px wide and spans from y=3 to height-3. It sits at x=1 for a drop before
            // the item, or at width-4 for a drop after it; for example, a width of 100 puts it at
            // x=96, covering columns 96 and 97.
            if (this.highlight.after) {
                x = this.getWidth() - 2 - 2;
            }

            graphics.setColor(ExceptionLogger.deriveBorderColor(this.settings.panelBorderColor.getValue()));
            graphics.fillRect(x, 3, 2, this.getHeight() - 6);
        }

    }

    /**
     * The list must be a ListViewComponent and the value a ThumbnailItem, or the casts throw.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        ThumbnailItem item = (ThumbnailItem)value;
        ListViewComponent thumbnailList = (ListViewComponent) list;
        boolean dragged = thumbnailList.isRowDragged(index);
        this.currentItem = item;
        BufferedImage image;
        // A pane image for this view type takes priority. Otherwise the preview is used only when
        // the thumbnail size is at least 32 and a preview exists, so a size of 24 shows the small
        // thumbnail even when a preview is available.
        if ((image = item.getPaneImage(this.getViewType())) != null) {
            this.iconLabel.setIcon(new ImageIcon(image));
        } else {
            int size = this.settings.getThumbnailSize(this.getViewType());
            if (size >= 32 && item.getPreview() != null) {
                this.iconLabel.setIcon(item.getPreview());
            } else {
                this.iconLabel.setIcon(item.getThumbnail());
            }
        }

        this.textLabel.setText(item.getDisplayName());
        this.textLabel.setFont(list.getFont());
        ThumbnailItem tooltipItem = item;
        ListCellPanel renderer = this;
        // The name tooltip appears only when enableFileNameTooltip is enabled. A failed validation
        // replaces it with the error message, but only for items that have a parent control.
        String tooltip = this.settings.enableFileNameTooltip.getValue() ? tooltipItem.getDisplayName() : null;
        if (tooltipItem.getParentControl() != null) {
            ValueHolder errorHolder = new ValueHolder();
            if (!tooltipItem.validateWith(errorHolder)) {
                // The error kind placed in the holder by validateWith is formatted against the
                // item's parent control.
                tooltip = nameFormatter.getMessage((UploadErrorKind)errorHolder.value, tooltipItem.getParentControl());
            }
        }

        renderer.setToolTipText(tooltip);
        // The checkbox is shown only when folder panes exist and the item can be edited, and then
        // only if it is queued, uploading, selected or being dragged.
        this.setCheckBoxVisible(this.settings.panelHolder.hasFolderPanes() && item.canEdit() && (item.getState() == ItemState.Queued || item.getState() == ItemState.Uploading || isSelected || dragged));
        this.panel.setBorder(thumbnailList.getCellBorder(isSelected, cellHasFocus, dragged, item.isBusy()));
        // The last flag marks items that have a parent control but cannot be edited, so the list
        // can give them a different background.
        this.panel.setBackground(thumbnailList.getCellBackground(isSelected, cellHasFocus, dragged, item.isBusy(), item.getParentControl() != null && !item.canEdit()));
        this.textLabel.setForeground(thumbnailList.getCellForeground(isSelected, cellHasFocus, dragged, item.isBusy()));
        DropTarget dropLocation = thumbnailList.getDropHandler();
        // Because one panel is reused for every row, a mismatched index must clear the highlight
        // left over from the previous row.
        this.highlight = dropLocation.index == index ? dropLocation : null;
        this.panel.setEnabled(list.isEnabled());
        this.panel.setFont(list.getFont());
        return this;
    }

    abstract ListCellPanel createInstance();

    protected abstract void setCheckBoxVisible(boolean visible);

    public final JComponent getComponent(ButtonType button) {
        // Both a null button and a type that was never registered give null.
        return button == null ? null : (JComponent)this.componentsByType.get(button);
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getHorizontalInset() {
        return this.horizontalGap;
    }

    public final int getHorizontalGap() {
        return this.horizontalGap;
    }

    public final int getVerticalInset() {
        return this.verticalGap;
    }

    // As a renderer this panel is only stamped, so visibility, repaint and property-change work is skipped
    public boolean isVisible() {
        return false;
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void repaint(Rectangle r) {
    }

    public void repaint() {
    }

    public void repaint(int x, int y, int width, int height) {
    }

    public void repaint(long tm) {
    }

    public void revalidate() {
    }

    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
    }

    public void firePropertyChange(String propertyName, double oldValue, double newValue) {
    }

    public void firePropertyChange(String propertyName, float oldValue, float newValue) {
    }

    public void firePropertyChange(String propertyName, long oldValue, long newValue) {
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    }

    public void firePropertyChange(String propertyName, short oldValue, short newValue) {
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    public void firePropertyChange(String propertyName, char oldValue, char newValue) {
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    }
}
