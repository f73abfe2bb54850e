/*
 * Renders one row of the list view mode: an optional check box, a fixed-size box with the small
 * icon centred in it, and the text label, laid out left to right. The constructor fixes the row
 * geometry from the list-icon thumbnail size. Each render call adjusts the icon border for the
 * current item, and setHighlighted swaps the check box with a spacer of the same size.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailKind;
import com.lannefen.imageuploader.settings.UploaderConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;

@SuppressWarnings("serial")
public class ListIconCellRenderer extends ItemCellRenderer 
{
    protected Box innerBox = Box.createHorizontalBox();
    private JComponent spacer;
    protected Container container;

    @Override
    protected ThumbnailKind getItemType() 
    {
        return ThumbnailKind.ListIcon;
    }

    public ListIconCellRenderer(UploaderConfig context) 
    {
        super(context);
        verticalPadding = 2;
        int thumbnailSize = this.context.getThumbnailSize(getItemType()); 
        
        iconLabel.setAlignmentX(0.0F);
        iconLabel.setAlignmentY(0.5F);
        iconLabel.setBorder(border);
        
        textLabel.setAlignmentX(0.0F);
        
        innerBox.add(Box.createHorizontalGlue());
        innerBox.add(iconLabel);
        innerBox.add(Box.createHorizontalGlue());
        // The icon box is the thumbnail size plus the icon label's insets plus one on each axis.
        // With a 16-pixel thumbnail and 1-pixel insets on each side this gives 19 by 19; min, max
        // and preferred size are all set so the box never stretches.
        Dimension ripTimeDimension = new Dimension(iconLabel.getInsets().left + iconLabel.getInsets().right + thumbnailSize + 1, 
        										   iconLabel.getInsets().top + iconLabel.getInsets().bottom + thumbnailSize + 1);
        innerBox.setMinimumSize(ripTimeDimension);
        innerBox.setMaximumSize(ripTimeDimension);
        innerBox.setPreferredSize(ripTimeDimension);
        // The spacer copies the check box's size so rows without a check box keep their text at
        // the same x position.
        spacer = (JComponent) Box.createRigidArea(checkBox.getPreferredSize());
        spacer.setAlignmentX(checkBox.getAlignmentX());        
        
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
        contentPanel.add(checkBox);
        container = contentPanel;
        contentPanel.add(innerBox);
        contentPanel.add(Box.createHorizontalStrut(4));
        contentPanel.add(textLabel);
        contentPanel.add(Box.createHorizontalStrut(4));
        contentPanel.add(Box.createHorizontalGlue());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Stored in selectedIndex: icon box height, plus the 1-pixel empty border top and bottom,
        // plus twice verticalPadding, plus one. The 19-pixel box above gives 19 + 2 + 4 + 1 = 26.
        selectedIndex = ripTimeDimension.height + (contentPanel.getInsets().top + contentPanel.getInsets().bottom) + 2 * verticalPadding + 1;
    }

    @Override
	public Component getListCellRendererComponent(final JList list, final Object value,
			final int index, final boolean isSelected, final boolean cellHasFocus) 
    {    	
    	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    	// The renderer is reused for every cell, so the border is reset on each call; items
    	// without a list-icon thumbnail get no border.
    	if(currentItem.getThumbnail(getItemType()) == null)
    	{    		
    		iconLabel.setBorder(null);    		
    	}    		
    	else    		
    	{
    		iconLabel.setBorder(border);
    	}
		return (Component) this;
	}
    
    @Override
    protected final void setHighlighted(boolean isHighlighted) 
    {        
        if (isHighlighted) 
        {
            // Checked against the parent so repeated highlighted calls do not insert the check box
            // again.
            if (checkBox.getParent() != container) 
            {
                container.remove(spacer);
                container.add(checkBox, 0);
            }
            checkBox.setSelected(currentItem.isQueuedOrUploading());
        } 
        else if (checkBox.getParent() == container) 
        {
            container.remove(checkBox);
            // The spacer goes back only when the UI reserves check box space; otherwise the row
            // closes up.
            if(context.uiHolder.reservesCheckBoxSpace())
            {
            	container.add(spacer, 0);
            }
        }
    }
    

    @Override
    ItemCellRenderer createCopy() 
    {
        return new ListIconCellRenderer(context);
    }
}
