package com.lannefen.imageuploader.config;

import java.awt.Color;

/**
 * Colour setting written as "#rrggbb". A gradient setting holds one colour per stop, written
 * "#rrggbb;#rrggbb"; a single colour given to it fills every stop. Text that does not parse or
 * names another number of stops, null included, reverts to the default.
 */
public final class ColorSetting {
    private final Color[] defaultColors;
    private Color[] colors;

    public ColorSetting(int rgb) {
        this(new int[]{rgb});
    }

    public ColorSetting(int[] rgbs) {
        this.defaultColors = new Color[rgbs.length];
        for(int i = 0; i < rgbs.length; i++)
            this.defaultColors[i] = new Color(rgbs[i]);
        this.colors = this.defaultColors;
    }

    public ColorSetting(Color color) {
        this.defaultColors = new Color[]{color};
        this.colors = this.defaultColors;
    }

    public final void setValue(String text) {
        try {
            String[] parts = text.split(";");
            if(parts.length != 1 && parts.length != this.defaultColors.length)
                throw new IllegalArgumentException(text);
            Color[] parsed = new Color[this.defaultColors.length];
            for(int i = 0; i < parsed.length; i++) {
                String part = parts[parts.length == 1 ? 0 : i].trim();
                if(!part.startsWith("#") || part.length() != 7)
                    throw new IllegalArgumentException(text);
                parsed[i] = new Color(Integer.parseInt(part.substring(1), 16));
            }
            this.colors = parsed;
        }
        catch(Exception ex) {
            this.colors = this.defaultColors;
        }
    }

    /**
     * The first, or only, colour.
     */
    public final Color getValue() {
        return this.colors[0];
    }

    public final Color getColor() {
        return this.colors[0];
    }

    /**
     * The colour of the given gradient stop.
     */
    public final Color getColor(int index) {
        return this.colors[index];
    }

    /**
     * The colours in the form setValue reads, e.g. "#f2f4fb;#c4dffb".
     */
    public final String getText() {
        StringBuilder text = new StringBuilder();
        for(int i = 0; i < this.colors.length; i++) {
            if(i > 0)
                text.append(';');
            text.append(String.format("#%06x", this.colors[i].getRGB() & 0xffffff));
        }
        return text.toString();
    }
}
