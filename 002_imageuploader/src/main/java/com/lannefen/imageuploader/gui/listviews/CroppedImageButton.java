/*
 * Item indicator that shows the cropped-image icon for an item whose image file exists and is
 * cropped.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

final class CroppedImageButton extends ItemIndicator {
	public CroppedImageButton(UploaderConfig context) {
		super(context, ButtonType.ImageCroppedIcon);
	}

	@Override
	protected final boolean isShown(ImageItem item, boolean isVisible) {
        // The visibility flag is not consulted here.
        return (item.getImageFile() != null && item.getImageFile().isCropped()) ? true : false;
	}
}
