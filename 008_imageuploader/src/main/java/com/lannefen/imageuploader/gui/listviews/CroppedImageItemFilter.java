/*
 * Item filter that shows the ImageCroppedIcon mark only when the thumbnail's parent image entry
 * exists and reports a custom crop; whether the row is selected does not matter.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

// Icon mark indicating that the image was cropped
final class CroppedImageItemFilter extends ItemFilter {

    public CroppedImageItemFilter(UploaderConfig config) {
        super(config, ButtonType.ImageCroppedIcon);
    }

    @Override
    protected final boolean isShown(ThumbnailItem item, boolean rowSelected) {
        if (item.getParentControl() != null && item.getParentControl().hasCustomCrop()) {
            return true;
        }
        return false;
    }

}
