package com.lannefen.imageuploader.imaging.thumbnail.filter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Bicubic resize in up to the given number of passes, each taking an equal part of the change in
 * size, so that a large reduction does not skip source pixels.
 */
public final class BicubicResizer extends ResizeFilter {
    private final int passes;

    public BicubicResizer(int width, int height, int passes) {
        super(width, height);
        this.passes = passes;
    }

    @Override
    protected BufferedImage resize(BufferedImage image) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        for (int pass = passes; pass > 0; pass--) {
            // Example: 1200 wide to 300 in 3 passes gives 900, 600 and 300.
            int w = width + (sourceWidth - width) * (pass - 1) / passes;
            int h = height + (sourceHeight - height) * (pass - 1) / passes;
            BufferedImage result = new BufferedImage(w, h, image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = result.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.drawImage(image, 0, 0, w, h, null);
            graphics.dispose();
            image = result;
        }
        return image;
    }
}
