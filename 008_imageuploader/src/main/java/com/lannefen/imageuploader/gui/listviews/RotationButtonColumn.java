package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

/**
 * Draws the rotation button in the details view.
 * 
 */
final class RotationButtonColumn extends ButtonItemFilter {
	public RotationButtonColumn(UploaderConfig listContext) {
		super(listContext, ButtonType.RotationButton, true);
	}

	protected final boolean isShown(ThumbnailItem item, boolean mouseOverItem) {
		ImageEntry parentControl = item.getParentControl();
		// Needs enableRotation on, the mouse over the row, and a parent control whose canDownload is
		// true.
		return this.context.enableRotation.getValue()
				&& mouseOverItem && parentControl != null && parentControl.canDownload();
	}

}
