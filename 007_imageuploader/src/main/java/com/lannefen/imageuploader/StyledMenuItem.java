/*
 * Menu item that keeps an index and a type and renders its label as HTML: bold navy when
 * highlighted, grey when disabled, and plain otherwise.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.Platform;

import java.awt.Font;

import javax.swing.JMenuItem;

public final class StyledMenuItem
    extends JMenuItem
{
    public StyledMenuItem(final String text, final int type, final int index, final boolean highlighted, final boolean enabled) {
        this.index = -1;
        final StringBuffer sb = new StringBuffer();
        final Font font = super.getFont();
        // Only on Unix are the current font's name (when non-empty) and size 3 written into the
        // font tag, and elsewhere the attribute string stays empty.
        if (font != null && Platform.isUnix) {
            if (!ExceptionLogger.isNullOrEmpty(font.getName())) {
                sb.append("name=\"" + font.getName() + "\" ");
            }
            sb.append("size=\"3\" ");
        }
        final String fontAttributes = sb.toString();
        String html;
        if (enabled) {
            if (highlighted) {
                // Example: text Save, highlighted, not on Unix, gives <html><b><font color=#000080
                // >Save</font></b></html>.
                html = "<html><b><font color=#000080 " + fontAttributes + ">" + text + "</font></b></html>";
            }
            else {
                html = "<html><font " + fontAttributes + ">" + text + "</font></html>";
            }
        }
        else {
            // A disabled label is grey whatever highlighted says, and only the styling changes
            // here because the item's enabled state is not set.
            html = "<html><font color=#999999 " + fontAttributes + ">" + text + "</font></html>";
        }
        this.setText(html);
        this.index = index;
        this.type = type;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    public final int getType() {
        return this.type;
    }
    
    private static final long serialVersionUID = 1L;
    protected int index;
    protected int type;
}
