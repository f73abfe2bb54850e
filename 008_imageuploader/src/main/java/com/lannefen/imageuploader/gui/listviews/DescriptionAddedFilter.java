/*
 * Item filter that shows the DescriptionAddedIcon mark when the thumbnail's parent image entry
 * exists and has a title, and uses that title as the mark's tooltip. Row selection is ignored.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

// Icon mark indicating that the image has a description
final class DescriptionAddedFilter extends ItemFilter {

    protected DescriptionAddedFilter(UploaderConfig config) {
        super(config, ButtonType.DescriptionAddedIcon);
    }

    @Override
    protected final boolean isShown(ThumbnailItem item, boolean rowSelected) {
        if (item.getParentControl() != null && item.getParentControl().hasTitle()) {
            return true;
        }
        return false;
    }

    @Override
    protected final String getTooltip(ThumbnailItem item) {
        // isShown returns true only when the parent exists and has a title.
        return item.getParentControl().getTitle();
    }

}
