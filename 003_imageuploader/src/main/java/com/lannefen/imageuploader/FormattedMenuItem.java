/*
 * Menu item that stores an index and a level and wraps its label in HTML. Enabled strong items are
 * bold and dark blue, other enabled items are plain, and disabled items are grey.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tools.UploaderConfig;
import com.lannefen.imageuploader.tools.UploaderUtils;

import java.awt.Font;

import javax.swing.JMenuItem;

/**
 * Menu item whose text is rendered as HTML, optionally with the item's font name and size.
 */

public final class FormattedMenuItem extends JMenuItem {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays -1 only if construction does not finish; the constructor always overwrites it with the
	 * given index.
	 */
	protected int index = -1;
	protected int level;
	
	public FormattedMenuItem(String text, int level, int index, boolean strong, boolean enabled) {
		StringBuffer formatAdj = new StringBuffer();
		
		Font font;
		// Font attributes are added only when the superclass reports a font and the global
		// adjustFonts flag is on. Size 3 is added even when the font name is empty, so a nameless
		// font yields just size="3" inside the font tag.
		if ((font = super.getFont()) != null && UploaderConfig.adjustFonts) {						
			if (UploaderUtils.isNotEmpty(font.getName())) {				
				formatAdj.append("name=\"" + font.getName() + "\" ");
			}	
			formatAdj.append("size=\"3\" ");			
		}
		
		String formatAdjString = formatAdj.toString();
		// When enabled is false, strong is ignored and the grey colour wins.
		if (enabled) {
			if (strong)
				setText("<html><b><font color=#000080 " + formatAdjString + ">" + text + "</font></b></html>");
			else
				setText("<html><font " + formatAdjString + ">" + text + "</font></html>");
		} else {
			setText("<html><font color=#999999 " + formatAdjString + ">" + text + "</font></html>");
		}

		this.index = index;
		this.level = level;
	}
	
	public final int getIndex() {
		return this.index;
	}
	
	public final int getLevel() {
		return this.level;
	}
}
