/*
 * Base of the resize stages. A subclass supplies resize, and process sends its result on with a
 * header set to the target size, keeping the input's metadata and colour space.
 */
package com.lannefen.imageuploader.imaging.thumbnail.filter;

import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Resizes the image to width x height and passes it on in strips of scanHeight rows.
 */
public abstract class ResizeFilter extends FilterChain {
    protected final int width;
    protected final int height;

    protected ResizeFilter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Strip height used when forwarding; left unset, the whole image goes as one strip.
     */
    public void setScanHeight(int scanHeight) {
        this.scanHeight = scanHeight;
    }

    protected abstract BufferedImage resize(BufferedImage image);

    @Override
    protected void process(ImageHeader header, BufferedImage image) throws IOException, InterruptedException {
        forward(header.resize(width, height), resize(image));
    }
}
