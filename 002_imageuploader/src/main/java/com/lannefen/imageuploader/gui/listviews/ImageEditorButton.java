/*
 * Item button that opens the image editor for an item.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageFile;
import com.lannefen.imageuploader.ImageItem;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

final class ImageEditorButton extends ItemButton {

	public ImageEditorButton(UploaderConfig context){
		super(context, ButtonType.ImageEditorButton, false);
	}
	
	@Override
	protected final boolean isShown(ImageItem item, boolean isVisible) 
	{
		final ImageFile imageFile = item.getImageFile();		
		// Shown only for a visible item when the showPreviewIcons setting is on and the item has
		// an editable image file.
		return (isVisible && context.showPreviewIcons.getValue()
				&& imageFile != null && imageFile.isImageEditable()) ? true : false;
	}
}
