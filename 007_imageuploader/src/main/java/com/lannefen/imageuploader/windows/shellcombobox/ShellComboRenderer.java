/*
 * Renders each ShellComboItem by copying the icon and text of the item's label and moving it right
 * by the item's indent with an empty border. It paints its own highlight behind the text.
 * getListCellRendererComponent stores the selection, focus, indent and widths in fields that paint
 * reads afterwards, so each paint uses the state of the last configured cell. A null value shows
 * "Nothing" with no indent.
 */
package com.lannefen.imageuploader.windows.shellcombobox;

import com.lannefen.imageuploader.util.Platform;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

final class ShellComboRenderer extends JLabel implements ListCellRenderer
{
    private boolean selected;
    private int indent;
    private boolean painted = false;
    private JList list = null;

    private int textWidth ;
    private int iconWidth;

    public final Component getListCellRendererComponent(JList list,
                                                   Object value,
                                                   int index,
                                                   boolean isSelected,
                                                   boolean cellHasFocus)
    {
        try
        {
            ShellComboItem itm = (ShellComboItem)value;
            if(value == null)
            {
                this.setText("Nothing");
                this.setBorder(new EmptyBorder( 0, 0, 2, 2 ));
                selected = isSelected;
                indent = 0;
                return this;
            }

            this.list = list;
            JLabel label = itm.getLabel();
            this.setIcon(label.getIcon());
            this.setText(label.getText());

            // Save widths for use in 'paint'
            iconWidth = getIcon().getIconWidth() + getIconTextGap();
            // The label's preferred width covers icon, gap and text, so subtracting the icon part
            // leaves about the text width; a 16-pixel icon with a 4-pixel gap gives an iconWidth
            // of 20.
            textWidth = label.getPreferredSize().width - iconWidth;

            int indentation = itm.getIndent();
            // Index -1 is the closed combo's own display area, which is drawn without indent.
            if(index < 0)
                indentation = 0;

            setBorder(new EmptyBorder( 0, indentation, 2, 2 ));

            selected = isSelected;
            indent = indentation;
            painted = cellHasFocus;
        }
        catch (Exception e)
        {
            System.out.println( "Exception in getListCellRendererComponent " + e.getMessage() );
        }

        return this;
    }

    public final void paint(Graphics g)
    {
        try
        {
            // The highlight is drawn only while the list is showing and the cell is selected or
            // focused, so the closed combo's display never shows it.
            if( list != null && list != null && list.isShowing() == true && (painted == true || selected == true) )
            {
                // Highlight only while the list is shown
                int width = Platform.isMac ? this.getWidth() : textWidth;

                g.setColor(SystemColor.textHighlight);
                // The rectangle starts after the indent and icon; indent 30 with an iconWidth of
                // 20 starts at x=50. It covers the text only, or extends by the full component
                // width on Mac.
                g.fillRect(indent + iconWidth, 0, width, this.getHeight());

                this.setForeground(SystemColor.textHighlightText);
                painted = true;

            }
            else
            {
                this.setForeground(SystemColor.textText);
            }
            super.paint(g);
        }
        catch (Exception e)
        {
            System.out.println("Exception in ShellComboRenderer.paint " + e.getMessage());
        }
    }
}
