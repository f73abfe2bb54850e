/*
 * Renders the Name column as a panel holding an optional checkbox, the item's thumbnail and its
 * display name, reused for every row. Each render call fills the labels, swaps the checkbox in or
 * out of the first slot, and takes border and colors from the owning ListTable. It also records
 * whether this row holds the drop highlight, which paint then draws as a thin bar.
 * getButtonComponent gives callers access to the checkbox by ButtonType.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer for Name column
 */
final class ItemCellRenderer extends JPanel implements TableCellRenderer {
    private static final long serialVersionUID = 1L;
    private UploaderConfig context;
    private JCheckBox checkBox = new JCheckBox();
    private Component checkBoxStrut;
    private JLabel iconLabel = new JLabel();
    private JLabel textLabel = new JLabel();
    /**
     * Computed once in the constructor: the icon label's vertical insets, the panel's 1-pixel top
     * and bottom border and 16 pixels for the thumbnail; with no icon insets that is 18.
     */
    private int preferredHeight = -1;
    /**
     * Holds only the checkbox under ButtonType.Checkbox, so every other type looks up null.
     */
    private EnumMap buttonComponents = new EnumMap(ButtonType.class);
    
    /**
     * Set on each render call to the table's highlight only when it belongs to the row being
     * rendered; paint reads it.
     */
    private DropTarget selectedMarker;
    
    protected ItemCellRenderer(UploaderConfig listContext) {
        context = listContext;
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setBackground(null);
        checkBox.setOpaque(false);
        
        iconLabel.setBackground(null);
        textLabel.setBackground(null);
        
        textLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 4));
        
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(checkBox);
        add(iconLabel);
        add(textLabel);
        
        Insets borderSize = iconLabel.getInsets();
        this.preferredHeight = borderSize.top + borderSize.bottom + getInsets().top + getInsets().bottom + 16;
        // keeps the text aligned when the checkbox is hidden
        this.checkBoxStrut = Box.createHorizontalStrut(checkBox.getPreferredSize().width);
        
        this.buttonComponents.put(ButtonType.Checkbox, this.checkBox);
    }
    
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean isFocused, int row, int column) {
        ThumbnailItem item = (ThumbnailItem) value;
        
        ListTable table1 = (ListTable) table;
        iconLabel.setIcon(item.getThumbnail());
        textLabel.setText(item.getDisplayName());
        textLabel.setFont(table.getFont());
        
        setToolTipText(this.context.enableDragAndDrop.getValue() ? item.getDisplayName() : null);
        
        // The checkbox is shown only when folder panes exist and the item is editable; it is
        // always inserted at index 0 so it stays left of the icon.
        if (this.context.panelHolder.hasFolderPanes() && item.canEdit()) {
            if (checkBox.getParent() != this) {
                remove(checkBoxStrut);
                add(checkBox, 0);
            }
            
            // Checked while the item is Queued or Uploading, unchecked in every other state.
            checkBox.setSelected(item.getState() == ItemState.Queued || item.getState() == ItemState.Uploading);
        } else {
            if (checkBox.getParent() == this) {
                remove(checkBox);
                // The strut takes the freed slot only when folder panes exist; without folder
                // panes the row has neither checkbox nor strut.
                if (this.context.panelHolder.hasFolderPanes())
                    add(checkBoxStrut, 0);
            }
        }
        
        boolean rowHidden = table1.isRowHidden(row);
        // Read-only means the item has a parent control but cannot be edited; items without one
        // are never read-only here.
        boolean readOnly = item.getParentControl() != null && !item.canEdit();
        
        setBorder(table1.getCellBorder(isSelected, isFocused, rowHidden, item.isBusy()));
        setBackground(table1.getCellBackground(isSelected, isFocused, rowHidden,
                item.isBusy(), readOnly));
        textLabel.setForeground(table1.getCellForeground(isSelected, isFocused, rowHidden,
                item.isBusy()));
        DropTarget selectedMarker1 = table1.getSelectionHighlight();
        this.selectedMarker = selectedMarker1.index == row ? selectedMarker1 : null;
        setEnabled(table.isEnabled());
        setFont(table.getFont());
        return this;
    }
    
    protected final int getPreferredHeight() {
        return this.preferredHeight;
    }
    
    protected final JComponent getButtonComponent(ButtonType buttonType) {
        if (buttonType == null)
            return null;
        else
            return (JComponent) this.buttonComponents.get(buttonType);
    }
    
    public final void paint(Graphics g) {
        super.paint(g);
        
        DropTarget highlight = this.selectedMarker;
        if (highlight != null) {
            int y = 0;
            // The bar is drawn at the top for a drop before the row and at the bottom when after
            // is set; e.g. a height of 18 puts it at y 15, covering rows 15 and 16, inset 3 pixels
            // on each side.
            if (highlight.after)
                y = getHeight() - 3;
            
            g.setColor(ExceptionLogger.getContrastColor(context.backgroundColor.getColor()));
            g.fillRect(3, y, getWidth() - 6, 2);
        }
    }
    
    public final boolean isVisible() {
        return false;
    }
    
    // intentionally empty overrides
    public final void revalidate() {}
    
    public final void repaint() {}
    
    public final void repaint(int x, int y, int width, int height) {}
    
    protected final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}
    
    public final void repaint(Rectangle r) {}
}
