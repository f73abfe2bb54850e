/*
 * Static image helpers for the uploader: sizing from a resize mode and a box, picking a decode
 * sample size, quarter-turn rotation, cropping, flattening alpha, scaling, and per-pixel
 * conversions between YCbCr, RGB, gray and four-channel rasters. For sizing,
 * resolveTargetDimension first asks calculateTargetDimension for a box matching the mode and
 * rotation, then fitDimension shrinks that box to the image's aspect ratio without enlarging it.
 * The conversion methods share lookup tables filled once in the static initializer. They walk
 * rasters one row at a time, reusing one buffer per row.
 */
package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ResizeMode;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class ImageUtils {
    // tables for YCbCr->RGB inverse conversion 
    private static int[] crToRedTable = new int[256];
    private static int[] cbToBlueTable = new int[256];
    private static int[] crToGreenTable = new int[256];
    private static int[] cbToGreenTable = new int[256];

    // table for fast clamping of values: value less than 0 is set to 0; value more than 255 is set to 255
    private static int[] clampTable = new int[768];

    static {
        for (int i = 0; i < 256; i++) {
            // Each table is indexed by a sample 0..255 and holds the rounded term
            // coefficient*(sample-128); the cast truncates toward zero, so sample 255 gives 178
            // and sample 0 gives -178 for red.
            crToRedTable[i] = (int) (1.402f * (i - 128) + 0.5f);
            cbToBlueTable[i] = (int) (1.772f * (i - 128) + 0.5f);
            crToGreenTable[i] = (int) (0.71414f * (i - 128) + 0.5f);
            cbToGreenTable[i] = (int) (0.34414f * (i - 128) + 0.5f);

            // clampTable[0..255] = 0
            // clampTable[256..511] = 0..255
            // clampTable[512..767] = 255

            clampTable[i + 256] = i;
        }

        // Entries below 256 absorb negative sums and entries from 512 absorb sums over 255, so any
        // channel value in -256..511 can be clamped by looking up clampTable[256 + value].
        for (int i = 0; i < 256; i++)
            clampTable[i] = 0;

        for (int i = 512; i < 768; i++)
            clampTable[i] = 255;
    }

    private ImageUtils() {
    }

    /**
     * Returns the largest whole downsample factor that still leaves both sides at least scale
     * times the target, so higher quality keeps more source pixels. The result is never below 1.
     */
    public static int calculateSampleSize(int originalWidth, int originalHeight, int targetWidth, int targetHeight, ResizeQuality quality) {
        if (originalWidth <= 0)
            throw new RuntimeException("Invalid argument: originalWidth");

        if (originalHeight <= 0)
            throw new RuntimeException("Invalid argument: originalHeight");

        float scale;
        switch (quality) {
            case Low:
                scale = 1f;
                break;

            case Medium:
                scale = 2f;
                break;

            case High:
                scale = 5f;
                break;

            default:
                scale = 1f;
        }

        // Example 4000x3000 to 800x600: Medium gives floor(2.5)=2 on both sides, so 2; Low gives
        // 5; High gives 1. A zero target side yields Infinity, which the int cast turns into
        // Integer.MAX_VALUE, so the other side decides.
        return Math.max(1, Math.min((int) Math.floor((float) originalWidth / targetWidth / scale),
                (int) Math.floor((float) originalHeight / targetHeight / scale)));
    }

    /**
     * Fits the box (source) to the image (target): the result keeps the image's aspect ratio, lies
     * within the box, is never larger than the image, and has at least 1 pixel per side. (-1,-1)
     * comes back only for a null box or when both box sides are unbounded or non-positive.
     */
    public static Dimension fitDimension(Dimension source, Dimension target) {
        if (source == null || (source.width == Integer.MAX_VALUE || source.width <= 0) &&
                (source.height == Integer.MAX_VALUE || source.height <= 0))
            return new Dimension(-1, -1);

        // Writes into the caller's Dimension, so the box object is left clamped to the image size;
        // resolveTargetDimension always passes a fresh object.
        source.width = Math.min(source.width, target.width);
        source.height = Math.min(source.height, target.height);

        float width;
        float height;

        // After the clamp this holds only when the box was at least the image size on both sides,
        // so the image keeps its own size.
        if(target.width <= source.width && target.height <= source.height){
            width = target.width;
            height = target.height;
        } else{
            // Scales the image height to the box width; Math.max guards a zero image width.
            // Example: box 800xMAX, image 4000x3000 clamps to 800x3000, giving 3000*800/4000 =
            // 600, so 800x600.
            height = (float) target.height * source.width / Math.max(1, target.width);
            width = source.width;

            // Too tall for the box, so height is pinned and width shrinks. Example: box 1000x500,
            // image 4000x3000 gives height 750, then width round(1000*500/750) = 667, so 667x500.
            if (height > source.height) {
                width = Math.round(width * source.height / Math.max(1, height));
                height = source.height;
            }
        }

        width = Math.max(1, width);
        height = Math.max(1, height);

        return new Dimension(Math.round(width), Math.round(height));
    }

    /**
     * Returns the box in the image's unrotated orientation, since the box applies to the rotated
     * output. Any angle that is not a multiple of 180 swaps its sides, negative ones included (-90
     * % 180 is -90).
     */
    public static Dimension calculateTargetDimension(ResizeMode resizeMode, int rotationAngle, Dimension boxDimension, Dimension imageDimension) {
        Dimension turnedBox;

        if (rotationAngle % 180 != 0)
            turnedBox = new Dimension(boxDimension.height, boxDimension.width);
        else
            turnedBox = boxDimension;

        switch (resizeMode) {
            case Fit:
                return new Dimension(turnedBox);
            case ActualSize:
                return new Dimension(imageDimension);
            case Width:
                // Integer.MAX_VALUE marks the side as unbounded; fitDimension later clamps it to
                // the maximum. Turned a quarter, the width of the result is the image's height.
                return rotationAngle % 180 != 0 ? new Dimension(Integer.MAX_VALUE, turnedBox.height) : new Dimension(turnedBox.width, Integer.MAX_VALUE);
            // Mirror of Width: the free side is the one that ends up vertical after rotation.
            case Height:
                return rotationAngle % 180 != 0 ? new Dimension(turnedBox.width, Integer.MAX_VALUE) : new Dimension(Integer.MAX_VALUE, turnedBox.height);
            // Swaps the box sides when image and box differ in orientation, so the longer box side
            // follows the image's longer side. Squares count as landscape; an image of 3000x4000
            // with box 800x600 gets 600x800.
            case OrientationalFit:
                if ((isLandscape(imageDimension) && !isLandscape(turnedBox)) ||
                        (!isLandscape(imageDimension) && isLandscape(turnedBox)))
                    return new Dimension(turnedBox.height, turnedBox.width);
                else
                    return new Dimension(turnedBox);
            // A 0x0 box, which fitDimension treats as invalid on both sides and turns into
            // (-1,-1).
            default:
                return new Dimension();
        }
    }

    private static boolean isLandscape(Dimension target) {
        return target.width >= target.height;
    }

    /**
     * Example: Width mode, angle 90, box 800x600, image 4000x3000. The turned box gives (MAX,
     * 800), fitDimension returns 1067x800, and after the turn the image is 800 wide, matching the
     * box.
     */
    public static Dimension resolveTargetDimension(ResizeMode resizeMode, int rotationAngle, Dimension boxDimension, Dimension imageDimension) {
        return fitDimension(calculateTargetDimension(resizeMode, rotationAngle, boxDimension, imageDimension), imageDimension);
    }

    /**
     * Builds a nearest-neighbour transform for exactly 90, 180 or 270 degrees, so pixels are moved
     * without blending. The translation shifts the turned image back into positive coordinates, so
     * the output starts at the origin.
     */
    private static AffineTransformOp createRotationOp(int width, int height, int angle) {
        double m11, m12, m21, m22;
        double dx, dy;

        switch (angle) {
            case 90:
                m11 = 0;
                m12 = -1;
                m21 = 1;
                m22 = 0;
                dx = height;
                dy = 0;
                break;

            case 180:
                m11 = -1;
                m12 = 0;
                m21 = 0;
                m22 = -1;
                dx = width;
                dy = height;
                break;

            case 270:
                m11 = 0;
                m12 = 1;
                m21 = -1;
                m22 = 0;
                dx = 0;
                dy = width;
                break;

            default:
                throw new RuntimeException("Internal error. Incorrect angle has been specified.");
        }

        AffineTransform tx = new AffineTransform();
        // setTransform takes (m00, m10, m01, m11, m02, m12), so the mapping is x' = m11*x + m12*y
        // + dx, y' = m21*x + m22*y + dy. For 90 that is (height - y, x), turning the top-left
        // pixel to the top-right.
        tx.setTransform(m11, m21, m12, m22, dx, dy);
        return new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
    }

    public static BufferedImage rotateImage(BufferedImage source, int angle) {
        if (source == null)
            return null;

        BufferedImage result;
        int adjustedAngle;

        // The normalized value must be 0, 90, 180 or 270, because createRotationOp throws for
        // anything else.
        if ((adjustedAngle = ExceptionLogger.normalizeRotation(angle)) != 0) {
            AffineTransformOp op = createRotationOp(source.getWidth(), source.getHeight(), adjustedAngle);
            // With a null destination the op allocates a new image sized for the turned bounds;
            // only in this branch is the source flushed, while for 0 degrees the caller's own
            // object comes back.
            result = op.filter(source, null);

            source.flush();
        } else
            result = source;

        return result;
    }

    public static WritableRaster rotateRaster(WritableRaster source, int angle) {
        if (source == null)
            return null;

        WritableRaster result;
        int adjustedAngle;

        // Same flow as rotateImage, but the source raster is not flushed and a zero angle returns
        // the same raster object.
        if ((adjustedAngle = ExceptionLogger.normalizeRotation(angle)) != 0) {
            AffineTransformOp op = createRotationOp(source.getWidth(), source.getHeight(), adjustedAngle);
            result = op.filter(source, null);
        } else
            result = source;

        return result;
    }

    public static BufferedImage cropImage(BufferedImage source, Rectangle rect) {
        Rectangle imageCrop = ImageRect.clamp(rect,
                new Rectangle(source.getWidth(), source.getHeight()));

        // getSubimage shares the source's pixel data, so drawing into the crop changes the source
        // image too.
        return source.getSubimage(imageCrop.x, imageCrop.y, imageCrop.width, imageCrop.height);
    }

    /**
     * BufferedImages pass through unchanged; other images are drawn once into a new int RGB or
     * ARGB buffer. If an exception occurs before the buffer exists, null is returned.
     */
    private static BufferedImage toBufferedImage(Image image, boolean hasAlpha) {
        BufferedImage result = null;

        if (image != null) {
            if (image instanceof BufferedImage)
                result = (BufferedImage) image;
            else {
                try {
                    int width = image.getWidth(null);
                    int height = image.getHeight(null);
                    int type = hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;

                    result = new BufferedImage(width, height, type);

                    Graphics2D g2d = result.createGraphics();

                    g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
                    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

                    g2d.drawImage(image, 0, 0, null);

                    g2d.dispose();
                } catch (Exception error) {
                }
            }
        }

        return result;
    }

    /**
     * Only images with alpha and a non-null color are flattened: drawImage fills transparent areas
     * with the color, giving an opaque RGB copy. Otherwise the same object is returned.
     */
    public static BufferedImage flattenOntoColor(BufferedImage source, Color backgroundColor) {
        if (source.getColorModel().hasAlpha() && backgroundColor != null) {
            Graphics2D g2d = null;
            BufferedImage result = null;

            try {
                result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);

                g2d = result.createGraphics();
                g2d.drawImage(source, 0, 0, backgroundColor, null);
            } finally {
                if (g2d != null)
                    g2d.dispose();
            }

            return result;
        }

        return source;
    }

    /**
     * Low quality maps to SCALE_REPLICATE and every other level to SCALE_SMOOTH. TYPE_BYTE_GRAY
     * sources are first redrawn at the same size into an int RGB or ARGB image.
     */
    public static BufferedImage resizeImage(BufferedImage sourceImage, int targetWidth, int targetHeight, ResizeQuality quality) {
        BufferedImage result = null;
        int hint;

        switch (quality) {
            case Low:
                hint = Image.SCALE_REPLICATE;
                break;

            case Medium:
                hint = Image.SCALE_SMOOTH;
                break;

            case High:
                hint = Image.SCALE_SMOOTH;
                break;

            default:
                hint = Image.SCALE_SMOOTH;
                break;
        }

        BufferedImage imageWithFixedColorModel;

        if (sourceImage.getType() == BufferedImage.TYPE_BYTE_GRAY) {
            int type;

            if (sourceImage.getColorModel().hasAlpha())
                type = BufferedImage.TYPE_INT_ARGB;
            else
                type = BufferedImage.TYPE_INT_RGB;

            imageWithFixedColorModel = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(), type);

            Graphics2D g2d = imageWithFixedColorModel.createGraphics();

            g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2d.drawImage(sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight(), null);

            g2d.dispose();
        } else
            imageWithFixedColorModel = sourceImage;

        Image image = imageWithFixedColorModel.getScaledInstance(targetWidth, targetHeight, hint);
        // Whether the output buffer gets an alpha channel follows the image that was scaled, not
        // the original gray source.
        boolean hasAlpha = imageWithFixedColorModel.getColorModel().hasAlpha();
        result = toBufferedImage(image, hasAlpha);

        return result;
    }

    /**
     * Converts YCbCr image to RGB image.
     *
     * @param imgYCbCr - raster in YCbCr color space (must contain 3 channels in order: Y, Cb, Cr)
     * @param imgRGB   - destination raster for RGB conversion result (must contain 3 channels in order: R, G, B)
     */
    public static void convertYccToRgb(Raster imgYCbCr, WritableRaster imgRGB) {
        // Computes R = Y + 1.402(Cr-128), G = Y - 0.34414(Cb-128) - 0.71414(Cr-128) and B = Y +
        // 1.772(Cb-128) from the tables. Samples must be 0..255 because they index those tables.
        int height = imgYCbCr.getHeight();
        int width = imgYCbCr.getWidth();

        int[] rgbRow = new int[width * 3];
        int[] ycbcrRow = new int[width * 3];

        for (int y = 0; y < height; y++) {
            ycbcrRow = imgYCbCr.getPixels(0, y, width, 1, ycbcrRow);

            // Walks the whole row buffer, which holds three samples per pixel as the source raster
            // is required to supply.
            for (int x = 0; x < rgbRow.length; x += 3) {
                int yValue = ycbcrRow[x];
                int cbValue = ycbcrRow[x + 1];
                int crValue = ycbcrRow[x + 2];

                // pseudofloating point calculation
                rgbRow[x] = clampTable[256 + yValue + crToRedTable[crValue]]; // Red   chanell
                rgbRow[x + 1] = clampTable[256 + yValue - cbToGreenTable[cbValue] - crToGreenTable[crValue]]; // Green chanell
                rgbRow[x + 2] = clampTable[256 + yValue + cbToBlueTable[cbValue]]; // Blue  chanell
            }

            imgRGB.setPixels(0, y, width, 1, rgbRow);
        }
    }

    /**
     * Converts RGB image to YCbCr image.
     *
     * @param imgRGB   - raster in RGB color space (must contain 3 channels in order: R, G, B)
     * @param imgYCbCr - destination raster for YCbCr conversion result (must contain 3 channels in order: Y, Cb, Cr)
     */
    public static void convertRgbToYcc(Raster imgRGB, WritableRaster imgYCbCr) {
        // Applies the full-range JPEG (JFIF) coefficients, offsetting chroma by 128, and rounds by
        // adding 0.5 before truncation.
        int height = imgRGB.getHeight();
        int width = imgRGB.getWidth();

        float[] rgbRow = new float[width * 3];
        int[] ycbcrRow = new int[width * 3];

        for (int y = 0; y < height; y++) {
            rgbRow = imgRGB.getPixels(0, y, width, 1, rgbRow);

            for (int x = 0; x < rgbRow.length; x += 3) {
                // r, g and b contain the values of the rgb channels
                float r = rgbRow[x];
                float g = rgbRow[x + 1];
                float b = rgbRow[x + 2];

                // floating point calculation
                ycbcrRow[x] = clampTable[256 + (int) (0.299f * r + 0.587f * g + 0.114f * b + 0.5f)]; // Y Chanell
                ycbcrRow[x + 1] = clampTable[256 + (int) (128 - 0.168736f * r - 0.331264f * g + 0.5f * b + 0.5f)]; // Cb Chanell
                ycbcrRow[x + 2] = clampTable[256 + (int) (128 + 0.5f * r - 0.418688f * g - 0.081312f * b + 0.5f)]; // Cr Chanell
            }

            imgYCbCr.setPixels(0, y, width, 1, ycbcrRow);
        }
    }

    /**
     * Converts a 4-channel YCbCr image to RGB, inverting the fourth channel.
     *
     * @param imgRGBA  - source raster (must contain 4 channels in order: Y, Cb, Cr, A)
     * @param imgYCbCr - destination raster for the result (must contain 4 channels in order: R, G, B, invA)
     */
    public static void convertRgbaToYcc(Raster imgRGBA, WritableRaster imgYCbCr) {
        int height = imgRGBA.getHeight();
        int width = imgRGBA.getWidth();

        int[] rgbaRow = new int[width * 4];
        int[] ycbcrRow = new int[width * 4];

        for (int y = 0; y < height; y++) {
            rgbaRow = imgRGBA.getPixels(0, y, width, 1, rgbaRow);

            // Uses the same table arithmetic as convertYccToRgb, reading channel 0 as Y, 1 as Cb
            // and 2 as Cr.
            for (int x = 0; x < rgbaRow.length; x += 4) {
                ycbcrRow[x] = clampTable[256 + rgbaRow[x] + crToRedTable[rgbaRow[x + 2]]];
                ycbcrRow[x + 1] = clampTable[256 + rgbaRow[x] - cbToGreenTable[rgbaRow[x + 1]] - crToGreenTable[rgbaRow[x + 2]]];
                ycbcrRow[x + 2] = clampTable[256 + rgbaRow[x] + cbToBlueTable[rgbaRow[x + 1]]];
                // Inverts the fourth channel: 0 becomes 255 and 255 becomes 0. The mask wraps
                // values outside 0..255, so 256 gives 255.
                ycbcrRow[x + 3] = (255 - rgbaRow[x + 3]) & 0xFF;
            }

            imgYCbCr.setPixels(0, y, width, 1, ycbcrRow);
        }
    }

    /**
     * Converts RGBA image to YCbCr image.
     *
     * @param imgRGBA  - source raster with alpha chanell in RGBA color space (must contain 4 channels in order: R, G, B, A)
     * @param imgYCbCr - destination raster for YCbCr conversion result (must contain 4 channels in order: Y, Cb, Cr, invA)
     */
    public static void convertFloatRgbaToYcc(Raster imgRGBA, WritableRaster imgYCbCr) {
        int height = imgRGBA.getHeight();
        int width = imgRGBA.getWidth();

        float[] rgbaRow = new float[width * 4];
        int[] ycbcrRow = new int[width * 4];

        for (int y = 0; y < height; y++) {
            rgbaRow = imgRGBA.getPixels(0, y, width, 1, rgbaRow);

            // Forward conversion like convertRgbToYcc, but Math.round handles the rounding, and
            // float input allows fractional samples.
            for (int x = 0; x < rgbaRow.length; x += 4) {
                ycbcrRow[x] = clampTable[256 + Math.round(0.299f * rgbaRow[x] +
                        0.587f * rgbaRow[x + 1] + 0.114f * rgbaRow[x + 2])]; // Y Chanell

                ycbcrRow[x + 1] = clampTable[256 + Math.round(128 - 0.168736f * rgbaRow[x] -
                        0.331264f * rgbaRow[x + 1] + 0.5f * rgbaRow[x + 2])]; // Cb Chanell

                ycbcrRow[x + 2] = clampTable[256 + Math.round(128 + 0.5f * rgbaRow[x] -
                        0.418688f * rgbaRow[x + 1] - 0.081312f * rgbaRow[x + 2])]; // Cr Chanell

                // Example: a fourth channel of 100.3 gives (int)(155.2) = 155.
                ycbcrRow[x + 3] = (int) (255.0f - rgbaRow[x + 3] + 0.5f) & 0xFF;
            }

            imgYCbCr.setPixels(0, y, width, 1, ycbcrRow);
        }
    }

    /**
     * Converts a 4-channel image to RGB: each of the first three channels is inverted
     * and scaled by the inverted fourth channel.
     *
     * @param imgRGBA - source image (must contain 4 channels)
     * @param imgRGB  - destination image in RGB color space (must contain 3 channels in order: R, G, B)
     */
    public static void flattenAlphaOntoWhite(Raster imgRGBA, WritableRaster imgRGB) {
        int height = imgRGBA.getHeight();
        int width = imgRGBA.getWidth();

        // width << 2 is four samples per pixel.
        float[] rgbaRow = new float[width << 2];
        int[] rgbRow = new int[width * 3];
        float alphaOffset;
        int inIndex, outIndex;

        for (int y = 0; y < height; y++) {
            rgbaRow = imgRGBA.getPixels(0, y, width, 1, rgbaRow);

            for (int x = 0; x < width; x++) {
                inIndex = x << 2;
                outIndex = x * 3;

                // Example: a fourth channel of 51 gives 0.8, so a channel of 55 becomes
                // (255-55)*0.8 = 160. A fourth channel of 255 yields black, and 0 leaves 255 minus
                // the channel.
                alphaOffset = 1 - (rgbaRow[inIndex + 3] / 255.0f);

                rgbRow[outIndex] = clampTable[256 + (int) ((255 - rgbaRow[inIndex]) * alphaOffset + 0.5f)];
                rgbRow[outIndex + 1] = clampTable[256 + (int) ((255 - rgbaRow[inIndex + 1]) * alphaOffset + 0.5f)];
                rgbRow[outIndex + 2] = clampTable[256 + (int) ((255 - rgbaRow[inIndex + 2]) * alphaOffset + 0.5f)];
            }

            imgRGB.setPixels(0, y, width, 1, rgbRow);
        }
    }

    /**
     * Copies each gray sample into all three channels unchanged, with no clamping; the source is
     * read as one sample per pixel, so gray 80 becomes (80, 80, 80).
     */
    public static void convertGrayToRgb(Raster imgGray, WritableRaster imgRGB) {
        int height = imgGray.getHeight();
        int width = imgGray.getWidth();

        int[] grayRow = new int[width];
        int[] rgbRow = new int[width * 3];
        int grayVal;

        for (int y = 0; y < height; y++) {
            grayRow = imgGray.getPixels(0, y, width, 1, grayRow);

            int index = 0;

            for (int x = 0; x < width; x++) {
                grayVal = grayRow[x];

                rgbRow[index++] = grayVal;
                rgbRow[index++] = grayVal;
                rgbRow[index++] = grayVal;
            }

            imgRGB.setPixels(0, y, width, 1, rgbRow);
        }
    }
}
