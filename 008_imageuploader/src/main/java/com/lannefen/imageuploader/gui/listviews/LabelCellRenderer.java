/*
 * Renders string cell values as single-line text in one reused label, always with the table's font
 * and its plain, unselected colors.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer that shows a string value as plain text.
 */
final class LabelCellRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	protected  LabelCellRenderer(boolean rightAligned) {
		// Alignment is fixed per instance; text gets 4 pixels of padding on the left and right.
		setHorizontalAlignment(rightAligned ? JLabel.RIGHT : JLabel.LEFT);
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
	}

	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// Non-string values are shown as empty text, because this one label is reused.
		if (value instanceof String)
			setText((String) value);
		else
			setText("");

		// The font is copied from the table on every call, so a font change on the table shows on
		// the next render.
		setFont(table.getFont());

		ListTable table1 = (ListTable) table;
		// All state flags are passed as false, so selection, focus and row state never change this
		// cell's colors.
		setBackground(table1.getCellBackground(false, false,
				false, false, false));
		setForeground(table1.getCellForeground(false, false,
				false, false));
		return this;
	}

	// intentionally empty overrides
	public final void validate() {}
	public final void invalidate() {}
	public final void revalidate() {}
	protected final  void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {}
	public final void repaint() {}
	public final void repaint(int x, int y, int width, int height) {}
	public final void repaint(Rectangle r) {}
	protected final void paintChildren(Graphics g) {}
}
