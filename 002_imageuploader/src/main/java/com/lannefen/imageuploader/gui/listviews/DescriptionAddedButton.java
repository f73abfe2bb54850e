/*
 * Item indicator that marks items carrying a caption and uses that caption as its tooltip.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

final class DescriptionAddedButton extends ItemIndicator {
	protected DescriptionAddedButton(UploaderConfig context) {
		super(context, ButtonType.DescriptionAddedIcon);
	}

	@Override
	protected final boolean isShown(ImageItem item, boolean isVisible) {
		// Shown only when the item has an image file with a caption; the visibility flag plays no
		// part.
		return (item.getImageFile() != null && item.getImageFile().hasCaption()) ? true
				: false;
	}

	@Override
	protected final String getTooltipText(ImageItem item) {
		return item.getImageFile().getCaption();
	}
}
