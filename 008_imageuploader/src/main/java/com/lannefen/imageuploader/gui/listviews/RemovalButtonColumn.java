/*
 * Decides when the Remove button column shows its button for an item.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;

/**
 * Draws the Remove button in the details view.
 * 
 */
final class RemovalButtonColumn extends ButtonItemFilter {
	public RemovalButtonColumn(UploaderConfig listContext) {
		super(listContext, ButtonType.RemovalButton, true);
	}

	/**
	 * Shown only while the mouse is over the row, the panel holder uses a one-pane layout and the
	 * item has a parent control.
	 */
	protected final boolean isShown(ThumbnailItem item, boolean mouseOverItem) {
		ImageEntry parentControl = item.getParentControl();
		return mouseOverItem && this.context.panelHolder.isOnePaneLayout() && parentControl != null;
	}

}
