/*
 * Rotates the whole image and forwards it with a header whose size is read from the rotated
 * result.
 */
package com.lannefen.imageuploader.imaging.thumbnail.filter;

import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Turns the image clockwise by a multiple of 90 degrees.
 */
public final class RotationFilter extends FilterChain {
    private final int angle;

    public RotationFilter(int angle) {
        this.angle = angle;
    }

    @Override
    protected void process(ImageHeader header, BufferedImage image) throws IOException, InterruptedException {
        BufferedImage rotated = ImageUtils.rotateImage(image, angle);
        // Taking the size from the result keeps the header right when a quarter turn swaps the
        // sides, e.g. 800 x 600 coming back as 600 x 800.
        forward(header.resize(rotated.getWidth(), rotated.getHeight()), rotated);
    }
}
