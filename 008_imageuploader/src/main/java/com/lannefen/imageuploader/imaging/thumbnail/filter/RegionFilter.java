/*
 * Crops the image to a fixed rectangle, clipped to the image's edges, and sends a header sized to
 * the crop.
 */
package com.lannefen.imageuploader.imaging.thumbnail.filter;

import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Passes on one rectangle of the image, e.g. the crop of an upload item.
 */
public final class RegionFilter extends FilterChain {
    private final Rectangle bounds;

    public RegionFilter(Rectangle bounds) {
        // Copied here and in getBounds, so no caller can change the crop the stage uses.
        this.bounds = new Rectangle(bounds);
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    @Override
    protected void process(ImageHeader header, BufferedImage image) throws IOException, InterruptedException {
        // Example: bounds (100, 50, 400, 300) on a 300 x 200 image clip to (100, 50, 200, 150).
        Rectangle region = bounds.intersection(new Rectangle(image.getWidth(), image.getHeight()));
        forward(header.resize(region.width, region.height), image.getSubimage(region.x, region.y, region.width, region.height));
    }
}
