/*
 * Holds one button's look for ComponentStyles: icons keyed by DrawMode, a caption, a tooltip and
 * an alignment. The constructors load bundled default icons from the class path, and
 * ComponentStyles.setIcon can later replace any entry with a downloaded icon.
 */
package com.lannefen.imageuploader.gui.icons;

import com.lannefen.imageuploader.config.LimitedString;
import com.lannefen.imageuploader.util.Alignment;
import com.lannefen.imageuploader.util.DrawMode;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

final class ComponentState
    {
    public final Hashtable icons;

    public final LimitedString caption;
    public final LimitedString tooltip;
    public Alignment position;

    private final void loadIcon(DrawMode mode, String imageFileName)
        {
        try
            {
            // The name is looked up under images/icons/ on the class path. If the resource is
            // missing, the URL is null and ImageIcon throws NullPointerException, so that mode
            // gets no entry. A null name is concatenated as the text null.
            URL res = getClass().getClassLoader().getResource("images/icons/" + imageFileName);
            icons.put(mode, new ImageIcon(res));
            }
        catch (NullPointerException ex)
            {
            // File not found
            }
        }

    ComponentState(ComponentStyles styles, String normalIconImageFileName, LimitedString caption, LimitedString tooltip)
        {
        icons = new Hashtable();
        position = Alignment.Center;

        loadIcon(DrawMode.Normal, normalIconImageFileName);

        this.caption = caption;
        this.tooltip = tooltip;
        }

    ComponentState(ComponentStyles styles, String normalIconImageFileName, String hoveredIconImageFileName, LimitedString caption, LimitedString tooltip)
        {
        this(styles, normalIconImageFileName, caption, tooltip);

        loadIcon(DrawMode.Hovered, hoveredIconImageFileName);
        }
    }
