/*
 * Cell renderer for list mode that lays out one row: a check box or a spacer of the same size, a
 * centred fixed-size icon box, the text label between 4-pixel struts, and trailing glue. After the
 * base renderer has prepared a cell, it borders the icon only when the item has a list icon. It
 * also swaps the check box for the spacer when asked to hide it. createInstance gives
 * ListViewComponent a separate renderer for measuring cell width.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailType;
import com.lannefen.imageuploader.config.UploaderConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;

public final class ListIconRenderer extends ListCellPanel {
    /**
     * Square box holding the icon label between glue, so icons smaller than the box stay centred.
     */
    private Box iconBox = Box.createHorizontalBox();
    /**
     * Rigid area matching the check box's preferred size and alignment, so text stays aligned when
     * the check box is removed.
     */
    private JComponent iconSpacer;
    /**
     * Panel that the check box and the spacer are moved in and out of, always at slot 0.
     */
    private Container container;

    public ListIconRenderer(UploaderConfig config) {
        super(config);

        this.iconBox.add(Box.createHorizontalGlue());
        this.iconBox.add(this.iconLabel);
        this.iconBox.add(Box.createHorizontalGlue());

        // Box side is the list icon thumbnail size plus 4; a 16-pixel thumbnail gives a 20 by 20
        // box.
        int labelSize = this.settings.getThumbnailSize(ThumbnailType.ListIcon) + 4;
        this.iconBox.setMaximumSize(new Dimension(labelSize, labelSize));
        this.iconBox.setPreferredSize(new Dimension(labelSize, labelSize));

        // Row extent: box side plus the panel's top and bottom insets plus one gap and one pixel
        // on each side. With a 20-pixel box, zero insets and a gap of 2, this is 20 + 0 + 6 = 26.
        this.index = labelSize + this.panel.getInsets().top + this.panel.getInsets().bottom + 2 * (verticalGap + 1);

        // placeholder taking the check box's place while it is hidden
        this.iconSpacer = (JComponent)Box.createRigidArea(this.checkBox.getPreferredSize());
        this.iconSpacer.setAlignmentX(this.checkBox.getAlignmentX());

        // Children are laid out along the horizontal axis in the order they are added.
        this.panel.setLayout(new BoxLayout(this.panel, 0));

        this.panel.add(this.checkBox);
        this.panel.add(this.iconBox);

        this.panel.add(Box.createHorizontalStrut(4));
        this.panel.add(this.textLabel);
        this.panel.add(Box.createHorizontalStrut(4));

        this.panel.add(Box.createHorizontalGlue());

        this.container = this.panel;
    }

    protected final ThumbnailType getViewType() {
        return ThumbnailType.ListIcon;
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Without a list icon image the border is dropped, so an empty label draws no frame.
        if (this.currentItem.getPaneImage(ThumbnailType.ListIcon) == null) {
            this.iconLabel.setBorder(null);
        } else {
            this.iconLabel.setBorder(this.compoundBorder);
        }

        return this;
    }

    protected final void setCheckBoxVisible(boolean visible) {
        if (visible) {
            // The parent check keeps repeated calls from adding the check box twice; removing an
            // absent spacer does nothing.
            if (this.checkBox.getParent() != this.container) {
                this.container.remove(this.iconSpacer);
                this.container.add(this.checkBox, 0);
            }
            // The check mark follows the item's busy flag, not the list selection.
            this.checkBox.setSelected(this.currentItem.isBusy());
        } else {
            if (this.checkBox.getParent() == this.container) {
                this.container.remove(this.checkBox);
                // The spacer is put back only when folder panes exist; otherwise the row closes up
                // without it.
                if (this.settings.panelHolder.hasFolderPanes())
                    this.container.add(this.iconSpacer, 0);
            }
        }
    }

    /**
     * Fresh renderer with the same settings, used to measure a cell without disturbing the shared
     * one.
     */
    final ListCellPanel createInstance() {
        return new ListIconRenderer(this.settings);
    }
}
