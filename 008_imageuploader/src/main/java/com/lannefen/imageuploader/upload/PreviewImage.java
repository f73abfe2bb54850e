/*
 * Holds preview settings in final fields: background colour, thumbnail and icon bytes, a quality
 * value, a watermark layout and a dimension. FileConverter reads only the background, which it
 * passes to the thumbnail decoder.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.config.Watermark;

import java.awt.Color;
import java.awt.Dimension;

public final class PreviewImage {
    public final Color background;
    public final byte[] thumbnailBytes;
    public final byte[] iconBytes;
    public final int quality;
    public final Watermark layout;
    public final Dimension dimension;

    public PreviewImage(Color background, byte[] thumbnailBytes, byte[] iconBytes, int quality, Watermark layout, Dimension dimension) {
        this.background = background;
        this.thumbnailBytes = thumbnailBytes;
        this.iconBytes = iconBytes;
        this.quality = quality;
        this.layout = layout;
        this.dimension = dimension;
    }
}
