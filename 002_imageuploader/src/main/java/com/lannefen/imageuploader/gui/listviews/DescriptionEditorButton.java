/*
 * Item button that offers the description editor for an item.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageFile;
import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

final class DescriptionEditorButton extends ItemButton {

	public DescriptionEditorButton(UploaderConfig context) {
		super(context, ButtonType.DescriptionEditorButton, true);
	}

	@Override
	protected final boolean isShown(ImageItem item, boolean isVisible) {
		final ImageFile imageFile = item.getImageFile();
		// All four must hold: the item is visible, the showAspect setting is on, an image file
		// exists and its description is editable.
		return (isVisible && context.showAspect.getValue()
				&& imageFile != null && imageFile.isDescriptionEditable()) ? true : false;
	}
}
