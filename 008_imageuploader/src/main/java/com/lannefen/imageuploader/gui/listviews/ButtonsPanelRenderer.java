/*
 * Renders the Info column as a horizontal row of button parts, reusing one panel for every row.
 * Each call lays the panel over the Info cell, lets each part set its visibility for the item,
 * then passes visible parts the mouse position relative to themselves so they can show hover state
 * or set this panel's tooltip.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ColumnId;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer for the Info column
 * 
 */
public final class ButtonsPanelRenderer extends JPanel implements TableCellRenderer {
	/**
	 * Fixed two-element list; its order is both the left-to-right layout order and the order in
	 * which the parts are updated.
	 */
	private final List renderers;
	
	protected ButtonsPanelRenderer(UploaderConfig context) {
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		renderers = Arrays.asList(new ButtonComponent[] { new CroppedImageItemFilter(context), new DescriptionAddedFilter(context) });
		
		for (Iterator it = renderers.iterator(); it.hasNext(); ) {
			add(((ButtonComponent) it.next()).getComponent());
		}
	}
	
	public final Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		ThumbnailItem item = (ThumbnailItem) value;
		
		boolean mouseOverItem = false;
		Point rowPoint = table.getMousePosition();
		if (rowPoint != null) {
			// The Info cell is found by converting its model ordinal to a view index, so it stays
			// correct after columns are reordered; rowPoint then becomes relative to that cell.
			Rectangle valueRect = table.getCellRect(row,
					table.convertColumnIndexToView(ColumnId.Info.ordinal()), true);
			rowPoint.translate(-valueRect.x, -valueRect.y);
			mouseOverItem = new Rectangle(valueRect.getSize()).contains(rowPoint);
			// Bounds and layout must be set before the loop below reads each part's bounds;
			// without a mouse position they stay as last set.
			setBounds(valueRect);
			doLayout();
		}
		
		for (Iterator it = renderers.iterator(); it.hasNext(); ) {
			ButtonComponent o = (ButtonComponent) it.next();
			o.updateVisibility(null, item, false, true);
		}
		
		// Cleared before the hover pass, so a tooltip only remains if a part sets one for this
		// row.
		setToolTipText(null);
		
		for (Iterator it = renderers.iterator(); it.hasNext(); ) {
			ButtonComponent part = (ButtonComponent) it.next();
			if (!part.getComponent().isVisible())
				continue;
			
			Point position = null;
			if (rowPoint != null) {
				Rectangle bounds = part.getComponent().getBounds();
				position = new Point(rowPoint);
				position.translate(-bounds.x, -bounds.y);
			}
			
			part.updateHover(null, this, item, false, mouseOverItem, position);
		}
		return this;
	}

	final int getPreferredHeight() {
		int rowHeight = 0;
		Insets borders = getInsets();
		
		for (Iterator it = renderers.iterator(); it.hasNext(); ) {
			ButtonComponent part = (ButtonComponent) it.next();
			Dimension size = part.getComponent().getPreferredSize();
			rowHeight = Math.max(rowHeight, size.height);
		}
		
		// Example: parts 20 and 35 pixels tall with 1-pixel top and bottom insets give 37.
		return rowHeight + borders.top + borders.bottom;
	}
	
}
