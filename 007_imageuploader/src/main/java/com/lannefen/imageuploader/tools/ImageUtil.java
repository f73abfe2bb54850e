/*
 * Provides static image helpers: a table-driven YCC-to-RGB conversion, sample-size and fitting
 * arithmetic, quarter-turn rotation, conversion to BufferedImage, alpha flattening and scaling.
 * The lookup tables are filled once in the static initializer and only read afterwards.
 * getDimensionForMode marks unbounded sides with Integer.MAX_VALUE, which fitWithin treats as no
 * limit.
 */
package com.lannefen.imageuploader.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class ImageUtil {

  /**
   * Offsets added to Y for each Cb or Cr byte, centred on 128; for example crToRed[255] is
   * round(1.402 × 127) = 178 and crToRed[0] is -179.
   */
  private static int[] crToRed = new int[256];
  private static int[] cbToBlue = new int[256];
  private static int[] crToGreen = new int[256];
  private static int[] cbToGreen = new int[256];
  /**
   * Saturating lookup: index 256 + v gives v for v in 0..255, 0 below that and byte -1 (255 after
   * & 0xFF) above, for v from -256 to 511.
   */
  private static byte[] clampTable = new byte[768];

  private ImageUtil() {
  }

  static {
    for (int i = 0; i < 256; ++i) {
      crToRed[i] = Math.round(1.402F * ((float) i - 128.0F));
      cbToBlue[i] = Math.round(1.772F * ((float) i - 128.0F));
      crToGreen[i] = Math.round(0.71414F * ((float) i - 128.0F));
      cbToGreen[i] = Math.round(0.34414F * ((float) i - 128.0F));
      clampTable[256 + i] = (byte) i;
    }

    for (int i = 0; i < 256; ++i) {
      clampTable[i] = 0;
    }
    for (int i = 512; i < 768; ++i) {
      clampTable[i] = -1;
    }
  }

  public static final void convertYccToRgb(Raster source, WritableRaster target) {
    int height = source.getHeight();
    int width = source.getWidth();
    int[] pixelYCC = new int[3];
    int[] pixelRGB = new int[3];
    for (int sy = 0; sy < height; ++sy) {
      for (int sx = 0; sx < width; ++sx) {
        pixelYCC = source.getPixel(sx, sy, pixelYCC);
        // Bands are read as Y, Cb, Cr. Example: Y 250 and Cr 255 give 250 + 178 = 428, index 684,
        // which clamps to 255. With inputs of 0..255 every sum stays within -227..480.
        pixelRGB[0] = (clampTable[256 + pixelYCC[0] + crToRed[pixelYCC[2]]] & 0xFF);
        pixelRGB[1] = (clampTable[256 + pixelYCC[0] - cbToGreen[pixelYCC[1]] - crToGreen[pixelYCC[2]]] & 0xFF);
        pixelRGB[2] = (clampTable[256 + pixelYCC[0] + cbToBlue[pixelYCC[1]]] & 0xFF);
        target.setPixel(sx, sy, pixelRGB);
      }
    }
  }

  public static final int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int strategy) {
    if (srcWidth < 1) {
      throw new RuntimeException("Invalid argument: originalWidth");
    }
    if (srcHeight < 1) {
      throw new RuntimeException("Invalid argument: originalHeight");
    }
    float factor = getScaleFactor(strategy);
    // Each axis ratio is divided by the strategy factor and floored, the smaller axis wins and the
    // result is at least 1. Example: 4000×3000 into 800×600 gives floor(2.5) = 2 with strategy 1
    // and 5 with strategy 0. A zero target side gives infinity, so that axis does not limit.
    int sampleSize = (int) Math.floor((float) srcWidth / dstWidth / factor);
    int sampleSize2 = (int) Math.floor((float) srcHeight / dstHeight / factor);
    sampleSize = Math.min(sampleSize, sampleSize2);
    return Math.max(1, sampleSize);
  }

  /**
   * Strategies 0, 1 and 2 map to 1, 2 and 5; any other value gives 1.
   */
  private static float getScaleFactor(int strategy) {
    switch (strategy) {
      case 0:
        return 1.0F;
      case 1:
        return 2.0F;
      case 2:
        return 5.0F;
    }
    return 1.0F;
  }

  public static final Dimension fitWithin(Dimension bounds, Dimension size) {
    // A null bounds, or one with neither side set (≤ 0 or MAX_VALUE), yields (-1, -1).
    if (bounds == null || (
            (bounds.width == java.lang.Integer.MAX_VALUE || bounds.width <= 0) && (bounds.height == java.lang.Integer.MAX_VALUE || bounds.height <= 0))
            ) {
      return new Dimension(-1, -1);
    }
    // The caller's bounds object is changed in place. Each side becomes the smaller of its limit
    // and the image side, with ≤ 0 meaning no limit.
    bounds.width = Math.min(bounds.width <= 0 ? java.lang.Integer.MAX_VALUE : bounds.width, size.width);
    bounds.height = Math.min(bounds.height <= 0 ? java.lang.Integer.MAX_VALUE : bounds.height, size.height);
    Dimension result = new Dimension(size);
    if (size.width <= bounds.width && size.height <= bounds.height) {
      result.width = size.width;
      result.height = size.height;
    } else {
      // Scales to the width first and rescales to the height if the result is still too tall.
      // Example: 3000×4000 in 800×600 gives height round(4000 × 800 / 3000) = 1067, so width
      // becomes round(800 × 600 / 1067) = 450 and height 600.
      result.height = Math.round(((float) size.height * bounds.width) / Math.max(1, size.width));
      result.width = bounds.width;
      if (result.height > bounds.height) {
        result.width = Math.round(((float) result.width * bounds.height) / Math.max(1, result.height));
        result.height = bounds.height;
      }
    }
    result.width = Math.max(1, result.width);
    result.height = Math.max(1, result.height);
    return result;
  }

  public static final Dimension getDimensionForMode(int strategy, int rotationAngle, Dimension fixedDimension, Dimension imageDimension) {
    Dimension dimension = null;
    // Modes 1 and 6 use the fixed box, 2 and 3 fix one side and leave the other at MAX_VALUE, 4 is
    // 16×16 and 5 keeps the image size. Any other mode returns null.
    switch (strategy) {
      case 1:
      case 6:
        dimension = new Dimension(fixedDimension);
        break;
      case 2:
        dimension = new Dimension(fixedDimension.width, Integer.MAX_VALUE);
        break;
      case 3:
        dimension = new Dimension(Integer.MAX_VALUE, fixedDimension.height);
        break;
      case 4:
          dimension = new Dimension(16, 16);
          break;
      case 5:
          dimension = new Dimension(imageDimension);
          break;

    }
    // Swap the sides for quarter-turn rotations in the fitting modes
    if (rotationAngle % 180 != 0 && (strategy == 1
            || strategy == 2
            || strategy == 3)) {
      // Example: mode 2 with fixed width 200 at angle 90 becomes (MAX_VALUE, 200).
      dimension = new Dimension(dimension.height, dimension.width);
    }
    return dimension;
  }

  public static final BufferedImage rotate(BufferedImage image, int angle) {
    if (image == null)
      return null;
    BufferedImage outputImage = image;
    int rotationAngle = ErrorReporter.normalizeAngle(angle);

    if (rotationAngle != 0) {
      AffineTransform tf = new AffineTransform();
      double[] mat = null;
      double imgWidth = image.getWidth();
      double imgHeight = image.getHeight();
      switch (rotationAngle) {
        case(90):
        // Entries are m00, m01, m10, m11, tx, ty. For 90 this maps (x, y) to (H - y, x), so the
        // top-left corner lands top-right. The translation keeps the output in positive
        // coordinates.
        mat = new double[]{0.0f, -1.0f, 1.0f, 0.0f, imgHeight, 0.0f};
        break;
        case(180):
          mat = new double[]{-1.0f, 0.0f, 0.0f, -1.0f, imgWidth, imgHeight};
          break;
        case(270):
          mat = new double[]{0.0f, 1.0f, -1.0f, 0.0f, 0.0f, imgWidth};
          break;
        default:
          throw new RuntimeException("Internal error. Incorrect angle has been specified.");
      }

      // setTransform takes m00, m10, m01, m11, so the middle two entries swap on the way in.
      tf.setTransform(mat[0], mat[2], mat[1], mat[3], mat[4], mat[5]);
      AffineTransformOp op = new AffineTransformOp(tf, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
      outputImage = op.filter(image, null);
      // Flushed only when a rotated copy exists; angle 0 returns the input object.
      image.flush();

    }
    return outputImage;
  }

  public static final BufferedImage copyImage(BufferedImage srcImage) {
    BufferedImage image = null;

    Graphics2D g2d = null;
    boolean hasAlpha = srcImage.getColorModel().hasAlpha();
    int imageType = hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;

    image = new BufferedImage(srcImage.getWidth(), srcImage.getHeight(), imageType);
    g2d = image.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
            RenderingHints.VALUE_COLOR_RENDER_SPEED);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    g2d.drawImage(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), null);
    g2d.dispose();
    return image;
  }

  public static final BufferedImage toBufferedImage(Image image, boolean hasAlpha) {
    if (image == null)
      return null;

    BufferedImage bimage = null;
    // An existing BufferedImage is returned unchanged, whatever hasAlpha says.
    if (image instanceof BufferedImage)
      bimage = (BufferedImage) image;
    else {
      Graphics2D g2d = null;
      try {

        // These return -1 while the size is unknown. The constructor then throws, the error is
        // reported and null is returned.
        int width = image.getWidth(null);
        int height = image.getHeight(null);

        bimage = new BufferedImage(width, height, hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        g2d = bimage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
      }catch (Exception ex) {
        ErrorReporter.report(ex);
      }
    }
    return bimage;
  }

  public static final BufferedImage fillBackground(BufferedImage image, Color background) {
    // Only images with alpha and a non-null background are flattened into opaque INT_RGB, with the
    // background colour filling transparent pixels; otherwise the input object is returned.
    if (image.getColorModel().hasAlpha() && background != null) {
      BufferedImage resultingImage = null;
      Graphics2D g2d = null;
      try {
        resultingImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        g2d = resultingImage.createGraphics();
        g2d.drawImage(image, 0, 0, background, null);
      } finally {
        if (g2d != null) {
          g2d.dispose();
        }
      }
      return resultingImage;
    }

    return image;
  }

  public static final BufferedImage resize(BufferedImage image, int width, int height, int interpolation) {
    int imageInterpolation = Image.SCALE_SMOOTH;
    switch (interpolation) {
      case 0:
        imageInterpolation = Image.SCALE_REPLICATE;
        break;
      case 1:
        imageInterpolation = Image.SCALE_SMOOTH;
        break;
      case 2:
        imageInterpolation = Image.SCALE_SMOOTH;
        break;
    }

    BufferedImage resizeFrom = image;
    // TYPE_BYTE_GRAY sources are first redrawn into an INT_RGB copy and scaled from that copy.
    if (image.getType() == BufferedImage.TYPE_BYTE_GRAY) {
      resizeFrom = copyImage(resizeFrom);
    }

    BufferedImage resizeTo = null;

    // getScaledInstance returns an Image, so toBufferedImage draws it into a BufferedImage,
    // keeping alpha when the source has it.
    resizeTo = toBufferedImage(resizeFrom.getScaledInstance(width, height, imageInterpolation), resizeFrom.getColorModel().hasAlpha());

    return resizeTo;
  }
}
