/*
 * Draws the watermark straight into the image it receives, then passes that image on with the
 * header unchanged.
 */
package com.lannefen.imageuploader.imaging.thumbnail.filter;

import com.lannefen.imageuploader.config.Watermark;
import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;
import com.lannefen.imageuploader.imaging.thumbnail.codec.jpeg.ThumbnailSink;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Draws a watermark, its image and its text, onto the image.
 */
public final class ProfileFilter extends FilterChain {
    private final Watermark watermark;

    public ProfileFilter(Watermark watermark) {
        this.watermark = watermark;
    }

    @Override
    protected void process(ImageHeader header, BufferedImage image) throws IOException, InterruptedException {
        Graphics2D graphics = image.createGraphics();
        try {
            // Drawing in place suits here: writeRaster built this image from copied rows for this
            // stage alone and dropped its own reference before process.
            ThumbnailSink.drawWatermark(watermark, graphics, image.getWidth(), image.getHeight());
        } finally {
            // Frees the graphics even when drawing throws.
            graphics.dispose();
        }
        forward(header, image);
    }
}
