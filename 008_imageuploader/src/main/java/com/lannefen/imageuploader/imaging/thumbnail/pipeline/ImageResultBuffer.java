package com.lannefen.imageuploader.imaging.thumbnail.pipeline;

import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;

import java.awt.image.BufferedImage;

/**
 * The end of a pipeline that keeps the image it gets, for a caller that wants the image itself.
 */
public final class ImageResultBuffer extends FilterChain {
    private BufferedImage image;

    @Override
    protected void process(ImageHeader header, BufferedImage image) {
        this.image = image;
    }

    /**
     * Null until a whole image has come, and after discard.
     */
    public BufferedImage getImage() {
        return image;
    }

    public void discard() {
        image = null;
    }
}
