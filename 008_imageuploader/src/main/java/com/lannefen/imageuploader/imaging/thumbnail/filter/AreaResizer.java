package com.lannefen.imageuploader.imaging.thumbnail.filter;

import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.util.ResizeQuality;

import java.awt.image.BufferedImage;

/**
 * The smoothest resize: each pixel averages the source area it covers.
 */
public final class AreaResizer extends ResizeFilter {
    public AreaResizer(int width, int height) {
        super(width, height);
    }

    @Override
    protected BufferedImage resize(BufferedImage image) {
        return ImageUtils.resizeImage(image, width, height, ResizeQuality.High);
    }
}
