package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

final class DescriptionEditorButtonFilter extends ButtonItemFilter {

    public DescriptionEditorButtonFilter(UploaderConfig config) {
        super(config, ButtonType.DescriptionEditorButton, true);
    }

    /**
     * Shown only on a selected row with a valid image entry. It uses the enableDescriptionEditor flag,
     * the same flag that gates the description menu item.
     */
    @Override
    protected final boolean isShown(ThumbnailItem view, boolean rowSelected) {

        ImageEntry image = view.getParentControl();
        return (rowSelected
                && this.context.enableDescriptionEditor.getValue()
                && image != null
                && image.isValid());

    }

}
