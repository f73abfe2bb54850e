/*
 * Decodes image files for the uploader. It builds scaled previews, reports an image's original
 * size, hands out Image IO readers by numeric format code, detects JPEGs whose reader lists no
 * image types, and renders a file's icon into a small JPEG stream. createImage first tries
 * readRasterImage, which decodes the bytes returned by ImageDataDecoder.extractImageData. It falls
 * back to ThumbnailGenerator when that path gives nothing usable. Every reader lookup goes through
 * getReader. Stream opening goes through openFileStream and wrapStream, which turn failures into
 * numbered DecodeExceptions.
 */
package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;
import com.lannefen.imageuploader.util.SourceUsage;
import com.lannefen.imageuploader.imaging.thumbnail.ThumbnailGenerator;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;
import com.lannefen.imageuploader.imaging.thumbnail.ColorSpaceType;
import com.lannefen.imageuploader.imaging.thumbnail.codec.jpeg.ThumbnailSink;
import com.lannefen.imageuploader.upload.io.ResettableFileInputStream;
import com.lannefen.imageuploader.upload.io.TempFileInputStream;
import com.lannefen.imageuploader.upload.io.TempFileOutputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;

import lombok.SneakyThrows;

public class ImageDecoder {
    Icon icon;
    File file;

    private ImageDecoder(File file, Icon icon, byte unused) {
        this.icon = icon;
        this.file = file;
    }

    ImageDecoder(File file, Icon icon) {
        this(file, icon, (byte) 0);
    }

    private ImageDecoder() {
    }

    /**
     * Returns null when every path fails, because any Throwable is swallowed. When origSize is
     * non-null, it acts as an output parameter and receives the file's full width and height.
     */
    public static BufferedImage createImage(File file, SourceUsage sourceUsage, ResizeMode resizeMode, Dimension targetSize, ResizeQuality quality, Dimension origSize) {
        BufferedImage image = null;

        try {
            Dimension originalDimension = ImageInfo.readDimensions(file);
            if (origSize != null) {
                origSize.width = originalDimension.width;
                origSize.height = originalDimension.height;
            }

            // The embedded-image shortcut runs only when sourceUsage is not DontUse and resizeMode
            // is not ActualSize. If both target sides are positive and neither is
            // Integer.MAX_VALUE, the target must also fit within 160x120. A zero, negative or
            // MAX_VALUE side skips that size test, so 200x100 is rejected while 0x500 passes.
            if (sourceUsage != SourceUsage.DontUse && (targetSize.width > 0 && targetSize.height > 0 && targetSize.width != Integer.MAX_VALUE && targetSize.height != Integer.MAX_VALUE ? targetSize.width <= 160 && targetSize.height <= 120 : true) && resizeMode != ResizeMode.ActualSize) {
                BufferedImage rawImage = readRasterImage(file);
                if (rawImage != null) {
                    boolean useRaw = sourceUsage == SourceUsage.Use;
                    if (!useRaw) {
                        // For any sourceUsage other than Use, the embedded image counts only if
                        // its shape matches the original's.
                        useRaw = isAspectRatioWithinStrictPicturesRange(rawImage.getWidth(), rawImage.getHeight(), originalDimension.width, originalDimension.height);
                    }

                    // The embedded image is only ever scaled down. A target larger than it on
                    // either side leaves image null, which sends the call to the thumbnail
                    // generator.
                    if (useRaw && targetSize.width <= rawImage.getWidth() && targetSize.height <= rawImage.getHeight()) {
                        Dimension targetDimension = ImageUtils.fitDimension(targetSize, new Dimension(rawImage.getWidth(), rawImage.getHeight()));
                        image = ImageUtils.resizeImage(rawImage, targetDimension.width, targetDimension.height, quality);
                    }
                }
            }

            if (image == null) {
                // Also reached when readRasterImage returns null or the aspect check rejects the
                // embedded image.
                image = ThumbnailGenerator.createThumbnail(file, null, resizeMode, targetSize, quality);
            }
        } catch (Throwable e) {
        }

        return image;
    }

    /**
     * Only format codes 1 and 4 are tried, and any other code returns null. Whatever the format,
     * the extracted bytes are decoded with reader code 1. For code 1, the raw raster is converted
     * from YCC to RGB into an interleaved raster and set on a TYPE_INT_RGB image. Code 4 uses a
     * plain read. A null from extractImageData gives null.
     */
    private static BufferedImage readRasterImage(File file) {
        ImageReader reader = null;
        BufferedImage image = null;
        InputStream dataStream = null;
        ImageInputStream imageInputStream = null;
        byte[] rawData = null;

        try {
            int format = ImageFormatDetector.detectFormat(file);
            if (format != 1 && format != 4) {
                return null;
            }

            dataStream = openFileStream(file);
            rawData = ImageDataDecoder.extractImageData(dataStream);
            if (rawData != null) {
                imageInputStream = wrapStream(new ByteArrayInputStream(rawData));
                reader = getReader(1);
                reader.setInput(imageInputStream);
                if (format == 1) {
                    Raster raster = reader.readRaster(0, reader.getDefaultReadParam());
                    WritableRaster convertedRaster = Raster.createInterleavedRaster(0, raster.getWidth(), raster.getHeight(), raster.getNumBands(), null);
                    ImageUtils.convertYccToRgb(raster, convertedRaster);
                    image = new BufferedImage(convertedRaster.getWidth(), convertedRaster.getHeight(), 1);
                    image.setData(convertedRaster);
                } else {
                    image = reader.read(0);
                }
            }
        } catch (DecodeException e) {
            ExceptionLogger.release(image);
        } catch (Throwable e) {
            ExceptionLogger.release(image);
            return image;
        } finally {
            // The finally block frees the reader and closes both streams on every exit, including
            // the early return for other formats.
            ExceptionLogger.release(reader);
            ExceptionLogger.closeQuietly(imageInputStream);
            ExceptionLogger.closeQuietly(dataStream);
        }

        return image;
    }

    /**
     * The product of the two width-minus-height differences is non-negative when both images are
     * landscape, both are portrait, or either is square. The ratios must then differ by at most
     * 0.05. For example, 160x120 against 4000x3000 differs by 0 and passes, while 160x120 against
     * 3000x2000 differs by 0.167 and fails. A zero height on either side returns false.
     */
    private static boolean isAspectRatioWithinStrictPicturesRange(int rawWidth, int rawHeight, int origWidth, int origHeight) {
        boolean areSameOrientation = (rawWidth - rawHeight) * (origWidth - origHeight) >= 0;
        if (!areSameOrientation) {
            return false;
        } else if (rawHeight > 0 && origHeight > 0) {
            float aspectRatioDifference = Math.abs((float)rawWidth / (float)rawHeight - (float)origWidth / (float)origHeight);
            return aspectRatioDifference <= 0.05;
        } else {
            return false;
        }
    }

    /**
     * Codes 1 to 8 map in order to jpeg, bmp, png, tiff, pcx, wbmp, gif and psd, and code 11 maps
     * to jpeg2000. Any other code looks up an empty name and ends in DecodeException(1). The
     * current thread's context class loader is an ImageIOClassLoader during the lookup and is
     * restored afterwards.
     */
    @SneakyThrows
    public static ImageReader getReader(int format) {
        // @SneakyThrows lets the checked DecodeException escape even though the signature declares
        // no exception.
        ImageReader reader = null;

        ImageReader result;
        // The previous loader is captured before the swap so that the finally block can restore it
        // even when the lookup throws.
        ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(new ImageIOClassLoader());
            String formatName = "";
            switch (format) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    formatName = new String[]{"jpeg", "bmp", "png", "tiff", "pcx", "wbmp", "gif", "psd"}[format - 1];
                    break;
                case 11:
                    formatName = "jpeg2000";
                    break;
                default:
                    break;
            }

            Iterator readers = ImageIO.getImageReadersByFormatName(formatName);

            // Skip null entries, giving up after a bounded number of attempts
            int attemptsLeft = 100;
            boolean hasNext = true;
            // readers.next() runs before any hasNext check, so an empty iterator throws
            // NoSuchElementException, which the generic catch turns into DecodeException(1).
            while (hasNext && (reader = (ImageReader)readers.next()) == null) {
                hasNext = readers.hasNext();
                if (--attemptsLeft < 0) {
                    break;
                }
            }

            if (reader == null) {
                throw new DecodeException(1);
            }

            result = reader;
        } catch (DecodeException e) {
            throw e;
        } catch (Exception e) {
            throw new DecodeException(1);
        } finally {
            Thread.currentThread().setContextClassLoader(previousLoader);
        }

        return result;
    }

    /**
     * Only format code 1 can yield true. Every failure yields false, whether a missing class,
     * running out of memory (which also requests a garbage collection), or any other exception.
     */
    public static boolean isCmyk(File file) {
        ImageReader reader = null;
        ImageInputStream imageInputStream = null;
        boolean result = false;

        try {
            int format = ImageFormatDetector.detectFormat(file);
            if (format != 1) {
                return false;
            }

            reader = getReader(format);
            imageInputStream = openImageInputStream(file);
            // seekForwardOnly and ignoreMetadata are both false.
            reader.setInput(imageInputStream, false, false);
            Iterator imageTypes = reader.getImageTypes(0);
            // True when the reader offers no image types for this JPEG
            if (!imageTypes.hasNext()) {
                result = true;
            }
        } catch (NoClassDefFoundError e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
        } finally {
            // The reader is disposed and the stream closed on every path, including the early
            // return.
            if (reader != null) {
                reader.dispose();
            }

            ExceptionLogger.closeQuietly(imageInputStream);
        }

        return result;
    }

    /**
     * Paints the file's icon into an ARGB image sized by fitting the icon into 16x16, using a
     * bilinear hint, then flattens it onto color. The result is encoded through a ThumbnailSink
     * built with 85 into a temp output, and a TempFileInputStream is returned over that output.
     * Returns null when there is no icon or any Exception occurs.
     */
    public static InputStream createThumbnailStream(File file, Color color, UploaderConfig conf) {
        TempFileInputStream inputStream = null;
        TempFileOutputStream outputStream = null;

        try {
            Dimension thumbnailSize = new Dimension(16, 16);
            Icon icon = FileIconProvider.getIcon2(file);
            BufferedImage icon2Image;
            if (icon == null) {
                icon2Image = null;
            } else {
                Dimension iconSize = new Dimension(icon.getIconWidth(), icon.getIconHeight());
                Dimension fittedSize = ImageUtils.fitDimension(thumbnailSize, iconSize);
                BufferedImage iconImage = new BufferedImage((int)fittedSize.getWidth(), (int)fittedSize.getHeight(), 2);
                Graphics2D graphics = iconImage.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                icon.paintIcon(null, graphics, 0, 0);
                graphics.dispose();
                icon2Image = iconImage;
            }

            if (icon2Image == null) {
                return inputStream;
            }

            // Drawing onto color is done before encoding because the header written below declares
            // no alpha channel.
            BufferedImage thumbnail = ImageUtils.flattenOntoColor(icon2Image, color);
            outputStream = new TempFileOutputStream(conf);

            ThumbnailSink sink = new ThumbnailSink(85, outputStream);
            ImageHeader header = new ImageHeader();
            // Width and height come from the flattened image, and the header declares YCbCr color
            // with no metadata.
            header.width = thumbnail.getWidth();
            header.height = thumbnail.getHeight();
            header.hasAlpha = false;
            header.metadata = null;
            header.colorSpace = ColorSpaceType.YCbCr;
            sink.writeHeader(header);
            sink.writeRaster(thumbnail.getRaster());
            inputStream = new TempFileInputStream(outputStream);
        } catch (Exception e) {
            return inputStream;
        } finally {
            // The temp output stream is closed on every path, and on success this happens after
            // the TempFileInputStream has been built from it.
            ExceptionLogger.closeQuietly(outputStream);
        }

        return inputStream;
    }

    public static InputStream openStream(File file) {
        return new ResettableFileInputStream(file);
    }

    /**
     * On failure, the underlying file stream is closed before the exception leaves. A
     * NoClassDefFoundError becomes code 6, and DecodeExceptions from the helpers pass through.
     */
    private static ImageInputStream openImageInputStream(File file) throws DecodeException {
        InputStream stream = null;

        try {
            stream = openFileStream(file);
            return wrapStream(stream);
        } catch (NoClassDefFoundError e) {
            ExceptionLogger.closeQuietly(stream);
            throw new DecodeException(6);
        } catch (DecodeException e) {
            ExceptionLogger.closeQuietly(stream);
            throw e;
        }
    }

    /**
     * A missing or unreadable file becomes DecodeException(11).
     */
    private static InputStream openFileStream(File file) throws DecodeException {
        FileInputStream fileStream = null;

        try {
            fileStream = new FileInputStream(file);
            InputStream bufferedStream = new BufferedInputStream(fileStream);
            return bufferedStream;
        } catch (FileNotFoundException e) {
            ExceptionLogger.closeQuietly(fileStream);
            throw new DecodeException(11);
        }
    }

    /**
     * A first NoClassDefFoundError triggers exactly one retry of the same call, and a second one
     * becomes code 6. An IOException becomes code 10. WrappedImageInputStream receives both the
     * source stream and the Image IO stream built over it.
     */
    private static ImageInputStream wrapStream(InputStream stream) throws DecodeException {
        WrappedImageInputStream inputStream;

        try {
            try {
                inputStream = new WrappedImageInputStream(stream, ImageIO.createImageInputStream(stream));
            } catch (NoClassDefFoundError e) {
                inputStream = new WrappedImageInputStream(stream, ImageIO.createImageInputStream(stream));
            }

            return inputStream;
        } catch (NoClassDefFoundError e) {
            throw new DecodeException(6);
        } catch (IOException e) {
            throw new DecodeException(10);
        }
    }
}
