package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

final class ImageEditorButtonFilter extends ButtonItemFilter {

    public ImageEditorButtonFilter(UploaderConfig config) {
        super(config, ButtonType.ImageEditorButton, false);
    }

    /**
     * Shown only on a selected row with a downloadable image entry while enableImageEditor is set,
     * matching the Edit menu item's conditions.
     */
    @Override
    protected final boolean isShown(ThumbnailItem view, boolean rowSelected) {
        ImageEntry image = view.getParentControl();
        final boolean visibility = (rowSelected
            && this.context.enableImageEditor.getValue()
            && image != null
            && image.canDownload());
        return visibility;
    }

}
