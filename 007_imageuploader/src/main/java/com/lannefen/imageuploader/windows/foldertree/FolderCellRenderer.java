package com.lannefen.imageuploader.windows.foldertree;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.PlatformConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A custom renderer for folder tree cells.
 * Supports custom colors, fonts and own icons. 
 * 
 */
public final class FolderCellRenderer extends DefaultTreeCellRenderer {
	
	public PropertyManager settings = null;

	/**
	 * Initializes a new instance of the FolderCellRenderer class.
	 * @param settings property manager.	 
	 */
	public FolderCellRenderer(PropertyManager settings){
		
		super();
		this.settings = settings;
	}
		
	/**
	 * Sets the value of the current tree cell to value.
	 */
	public final Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean selected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus) {
		
		this.selected = selected;
		
		// Colours must be set before the super call, which reads them to colour this component.
		// Without settings, selected cells keep the current selection colours.
		if (selected) {	
			if (settings != null) {
				if (!hasFocus){		
					if (!settings.isSystemColors()) {									
						setTextSelectionColor(settings.getSelectionTextColor());
						setBackgroundSelectionColor(settings.getSelectionBackgroundColor());
					} else {
						// The SystemColor values are copied into plain Color objects.
						setTextSelectionColor(new Color(SystemColor.textText.getRGB()));
						setBackgroundSelectionColor(new Color(PlatformConstants.borderColor.getRGB()));
					}
				} else {
					if (!settings.isSystemColors()) {
						setTextSelectionColor(settings.getFocusedSelectionTextColor());
						setBackgroundSelectionColor(settings.getFocusedSelectionBackgroundColor());
					}
					else {
						setTextSelectionColor(new Color(SystemColor.textHighlightText.getRGB()));
						setBackgroundSelectionColor(new Color(SystemColor.textHighlight.getRGB()));
					}
				}
			}	
		} else {
			// Unselected cells take the tree background, which setSettings sets from the settings.
			setBackgroundNonSelectionColor(tree.getBackground());
			if (settings != null && !settings.isSystemColors()) {		
				setTextNonSelectionColor(settings.getTextColor());
			} else {
				setTextNonSelectionColor(tree.getForeground());
			}
		}
		
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		
		if (value == null) {
			return this;
		}
		
		try {
			if (value instanceof FileNode) {
				FileNode node = (FileNode)value;
				Icon icon;
				// A node icon replaces the one chosen by the super call; without one the default
				// stays.
				if ((icon = node.getIcon()) != null) {
					setIcon(icon);
				}
				// On Unix, top-level nodes get bold added and deeper nodes lose it. With a bold
				// tree font (style 1), depth 0 gives (1|1)&~0 = 1 and deeper nodes (1|0)&~1 = 0, plain.
				// Bold italic 3 becomes italic 2. The font is reset on every call because one
				// renderer draws all rows.
				if (PlatformConstants.isUnix) {
                    int xml = 0;
                    int normal = 0;
                    if (node.getDepth() == 0) {
                        xml = Font.BOLD;
                    } else {
                        normal = Font.BOLD;
                    }
					Font innerFont = tree.getFont();
					setFont(new Font(innerFont.getFontName(), (innerFont.getStyle() | xml) & ~normal, innerFont.getSize()));
				}
			}
		} catch (SecurityException error) {
			ErrorReporter.report(error);
		}
		
		return this;
	}

}
