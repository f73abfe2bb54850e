/*
 * Provides a single shared renderer for list rows and the geometry of one row: an optional
 * checkbox, a 16-pixel icon and a text area. Callers bracket use with acquire and release. The
 * renderer is created on the first acquire and dropped when the last holder releases it, and
 * getInstance throws if no acquire has happened. The static layout methods fill caller-supplied
 * rectangles and return the row size, and refresh applies them to this renderer's own bounds using
 * the current settings.
 */
package com.lannefen.imageuploader.windows.thumblist;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.IntRect;

import java.awt.Dimension;

import javax.swing.JCheckBox;

public final class ListTableLabel2 extends ThumbCellRenderer {
	private static ListTableLabel2 instance = null;
	private static int referenceCount = 0;

	/**
	 * Only the first call, while no instance exists, builds the renderer with layout mode 1 and
	 * restarts the count. Every call adds one, so each acquire must be matched by one release.
	 */
	public static final synchronized void acquire(PropertyManager properties) {
		if (instance == null) {
			referenceCount = 0;
			instance = new ListTableLabel2(properties, 1);
		}
		referenceCount += 1;
	}

	public static final ListTableLabel2 getInstance() {
		if (instance == null) {
			throw new RuntimeException("Internal error. List/Table label is used before initialization!");
		}
		return instance;
	}

	protected ListTableLabel2(PropertyManager properties, int layoutMode) {
		super(properties, 3, layoutMode);
	}

	/**
	 * When the count falls to zero the settings are detached and the instance is dropped, so the
	 * next acquire builds a fresh one. Releases made while the count is already zero change
	 * nothing.
	 */
	public static final synchronized void release() {
		if (referenceCount > 0) {
			referenceCount -= 1;
			if (referenceCount == 0) {
				instance.setSettings(null);
				instance = null;
			}
		}
	}

	@Override
	public final void bindItem(ItemHolder newItem) {
		item = newItem;
		refresh();
	}

	/**
	 * Lays out with column type 1 into throwaway rectangles and returns only the size.
	 */
	public static final Dimension layoutSize(int marginX, int marginY, int checkBoxMode, int textHeight) {
		return layoutSizeMargin(marginX, marginY, 1, checkBoxMode, textHeight);
	}

	public static final Dimension layoutSizeMargin(int marginX, int marginY, int columnType, int checkBoxMode, int textHeight) {
		IntRect iconRect = new IntRect(0, 0, 0, 0);
		IntRect imageRect = new IntRect(0, 0, 0, 0);
		IntRect textRect = new IntRect(0, 0, 0, 0);
		IntRect checkBoxRect = new IntRect(0, 0, 0, 0);
		IntRect toggleRect = new IntRect(0, 0, 0, 0);
		return layoutCells(marginX, marginY, iconRect, imageRect, textRect, checkBoxRect, toggleRect, columnType, checkBoxMode, textHeight);
	}

	/**
	 * Positions are computed relative to 0,0 and then shifted by the margins. Row height is the
	 * largest of the text height, 16 and the checkbox height: with a text height of 12 and a
	 * 21-pixel checkbox the row is 21, the checkbox sits at y 0 and the icon at y (21-16)/2 = 2.
	 * The width is always 200 plus both margins, so a margin of 2 gives 204.
	 */
	public static final Dimension layoutCells(int marginX, int marginY, IntRect iconRect, IntRect imageRect, IntRect textRect, IntRect checkBoxRect,
			IntRect toggleRect, int columnType, int checkBoxMode, int textHeight) {
		iconRect.reset();
		imageRect.reset();
		textRect.reset();
		checkBoxRect.reset();
		toggleRect.reset();
		int left = 0;
		// A new checkbox is built on each call only to read its preferred size.
		JCheckBox checkBox = new JCheckBox();
		Dimension checkBoxSize = checkBox.getPreferredSize();
		int rowHeight = Math.max(textHeight, Math.max(16, checkBoxSize.height));
		// The checkbox is laid out only when checkboxes are enabled globally and both the column
		// type and the checkbox mode are 1; the icon then starts 3 pixels right of it.
		if ((AppOptions.showCheckBoxes) && (columnType == 1) && (checkBoxMode == 1)) {
			checkBoxRect.setRect(2.0D, (rowHeight - checkBoxSize.height) / 2, checkBoxSize.width, checkBoxSize.height);
			toggleRect.copyFrom(checkBoxRect);
			toggleRect.inset(2, 1, 2, 1);
			left = checkBoxRect.getRight() + 3;
		}
		if (columnType == 1) {
			iconRect.setRect(left, (rowHeight - 16) / 2, 16.0D, 16.0D);
			imageRect.copyFrom(iconRect);
			imageRect.inset(0, 0, 0, 0);
		}
		// The text always starts 3 pixels right of the icon rectangle, which stays in its reset
		// state when the column type is not 1.
		textRect.setRect(iconRect.getRight() + 3, (rowHeight - textHeight) / 2, 199.0D, textHeight);
		iconRect.offset(marginX, marginY);
		imageRect.offset(marginX, marginY);
		textRect.offset(marginX, marginY);
		checkBoxRect.offset(marginX, marginY);
		toggleRect.offset(marginX, marginY);
		Dimension size = new Dimension(200 + 2 * marginX, rowHeight + 2 * marginY);
		return size;
	}

	@Override
	public final void refresh() {
		selectable = true;
		descriptionEnabled = false;
		// Uses a horizontal margin of 2 and no vertical margin, with the font size as the text
		// height, so settings must already be assigned.
		preferredSize = layoutCells(2, 0, iconPosition, imageBounds, textBounds, checkBoxBounds, toggleBounds, columnType, getSettings().getCheckBoxMode(), getSettings().getFontSize());
		super.refresh();
	}

	@Override
	public final boolean isInBounds(int x, int y) {
		// Only the vertical position is tested; any x inside the row height counts as a hit.
		return (y >= 0) && (y <= preferredSize.height - 0);
	}
}
