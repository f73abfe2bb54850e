package com.lannefen.imageuploader.imaging.thumbnail.filter;

import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.util.ResizeQuality;

import java.awt.image.BufferedImage;

/**
 * The fastest resize: each pixel is copied from the nearest source pixel.
 */
public final class NearestResizer extends ResizeFilter {
    public NearestResizer(int width, int height) {
        super(width, height);
    }

    @Override
    protected BufferedImage resize(BufferedImage image) {
        return ImageUtils.resizeImage(image, width, height, ResizeQuality.Low);
    }
}
