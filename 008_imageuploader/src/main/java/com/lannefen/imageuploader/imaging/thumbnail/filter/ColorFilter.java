/*
 * Flattens each image with alpha onto one background colour, then passes it to the connected
 * stages. forward reads hasAlpha from the flattened image, so the header it sends describes the
 * result and not the input.
 */
package com.lannefen.imageuploader.imaging.thumbnail.filter;

import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Lays an image with alpha onto a background colour; an opaque image passes unchanged.
 */
public final class ColorFilter extends FilterChain {
    private final Color color;

    public ColorFilter(Color color) {
        this.color = color;
    }

    @Override
    protected void process(ImageHeader header, BufferedImage image) throws IOException, InterruptedException {
        forward(header, ImageUtils.flattenOntoColor(image, color));
    }
}
