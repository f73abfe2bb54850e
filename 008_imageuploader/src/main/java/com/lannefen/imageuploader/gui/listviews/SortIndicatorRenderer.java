/*
 * Wraps another header renderer and, when it returns a label, restyles it and puts an up or down
 * arrow on the column the model sorts by first.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.gui.listviews.table.SortedItemModel;
import com.lannefen.imageuploader.util.ColumnId;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer that adds a sort arrow to the primary sort column.
 */
final class SortIndicatorRenderer implements TableCellRenderer {
	/**
	 * Shared by all instances; up marks an ascending primary sort, down a descending one.
	 */
	private static TriangleIcon upIcon = new TriangleIcon(true);
	private static TriangleIcon downIcon = new TriangleIcon(false);
	
	private TableCellRenderer delegate = null;
	
	protected SortIndicatorRenderer(TableCellRenderer delegate) {
		this.delegate = delegate;
	}
	
	public final Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = this.delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Components other than JLabel are returned exactly as the delegate produced them.
		if (component instanceof JLabel) {
			ListTable tbl = (ListTable) table;
			
			JLabel textLabel = (JLabel) component;
			// The view column index is mapped to the model index before asking for its ColumnId,
			// so moved columns still match.
			ColumnId col = tbl.getColumnType(table.convertColumnIndexToModel(column));
            textLabel.setFont(table.getFont());
            textLabel.setIconTextGap(4);
            textLabel.setHorizontalAlignment(SwingConstants.LEFT); 
            // LEADING places the text before the icon, so the arrow follows the title.
            textLabel.setHorizontalTextPosition(SwingConstants.LEADING);
            textLabel.setVerticalTextPosition(SwingConstants.CENTER);

			ColumnId mainSortCol = ((SortedItemModel) tbl.getModel()).getPrimarySortColumn();
			if (mainSortCol != null && mainSortCol == col)
				textLabel.setIcon(((SortedItemModel) tbl.getModel()).isPrimaryAscending() ? upIcon : downIcon);
			else
				textLabel.setIcon(null);
		}
		
		return component;
	}
}
