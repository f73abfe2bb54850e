/*
 * Reads an image file and pushes it to listeners as horizontal strips, or as one whole image. The
 * constructor opens an ImageIO reader and detects CMYK or YCCK JPEGs for which Java2D reports no
 * image types. If that fails, it decodes the whole file at once with the Sun JPEG codec and keeps
 * the result. setDesiredSize picks a subsampling factor for the reader path and updates the scaled
 * size. decode then sends the held image, reads subsampled strips, or falls back to the Sun codec
 * if strip reading fails. release closes the reader's stream, so the expected order is construct,
 * configure, decode, release.
 */
package com.lannefen.imageuploader.psp.codecs;

import com.lannefen.imageuploader.psp.JpegColorType;
import com.lannefen.imageuploader.psp.core.ImageInfo;
import com.lannefen.imageuploader.psp.core.ImageListener;
import com.lannefen.imageuploader.psp.core.ImageSource;
import com.lannefen.imageuploader.tools.ImageUtil;
import com.lannefen.imageuploader.tools.IoUtil;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FileImageDecoder extends ImageSource {
    private final File sourceFile;
    private ImageReader reader;
    /**
     * This counts output rows per strip; the rows read from the file are this times the
     * subsampling factor.
     */
    private int linesPerRead = 16;
    /**
     * The width and height fields keep the original image size, while the scaled pair describes
     * the image after subsampling.
     */
    private int width;
    private int height;
    private JpegColorType colorType;
    private int scaledWidth;
    private int scaledHeight;
    private int subsampling = 1;
    /**
     * This is non-null only when the constructor fell back to the Sun codec; it then holds the
     * full decoded image and bypasses the reader in decode.
     */
    private BufferedImage decodedImage;

    public FileImageDecoder(File imageFile) {
        this.sourceFile = imageFile;

        // Any failure here, including the null-reader case thrown on purpose, leads to the Sun
        // codec fallback. If that also fails, the first error's text is what gets thrown.
        try {
            this.reader = createReader(this.sourceFile);

            if (this.reader == null)
                throw new RuntimeException("Cannot create reader for the file. Let's try Sun decoder.");

            this.colorType = detectColorType(this.reader);
            this.width = this.scaledWidth = this.reader.getWidth(0);
            this.height = this.scaledHeight = this.reader.getHeight(0);
            decodedImage = null;
        } catch (Throwable thr2) {

            FileInputStream is = null;
            try {
                is = new FileInputStream(sourceFile);

                // fall back to the Sun codec (it decodes JPEG only)
                JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(is);
                decodedImage = decoder.decodeAsBufferedImage();
                // No subsampling applies to an image that is already decoded, so the scaled size
                // equals the original size.
                this.scaledWidth = this.width = decodedImage.getWidth();
                this.scaledHeight = this.height = decodedImage.getHeight();
                this.colorType = JpegColorType.Generic;
            } catch (Throwable thr3) {
                throw new RuntimeException(thr2.toString());
            } finally {
                IoUtil.closeQuietly(is);
            }
        }
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getScaledWidth() {
        return this.scaledWidth;
    }

    public final int getScaledHeight() {
        return this.scaledHeight;
    }

    public final JpegColorType getColorType() {
        return this.colorType;
    }

    public final void setLinesPerRead(int linesPerRead) {
        // A value below 1 is rejected; otherwise the strip loop in decodeByStrips would not
        // advance.
        if (linesPerRead < 1)
            throw new RuntimeException("Invalid argument");

        this.linesPerRead = linesPerRead;
    }

    public final void setDesiredSize(Dimension dimension, int resizeQuality) {
        // A desired size larger than the original in either axis is rejected, because this decoder
        // only reduces images.
        if (dimension == null || dimension.width > this.width || dimension.height > this.height)
            throw new RuntimeException("Invalid desiredSize value.");

        if (decodedImage == null) {
            this.subsampling = ImageUtil.computeSubsampling(this.width, this.height, dimension.width, dimension.height, resizeQuality);
            // This is a ceiling division that matches how ImageIO subsampling from offset 0 counts
            // pixels: a width of 1000 with subsampling 3 keeps columns 0, 3, …, 999, which gives
            // (1000 + 2) / 3 = 334.
            this.scaledWidth = (this.width + this.subsampling - 1) / this.subsampling;
            this.scaledHeight = (this.height + this.subsampling - 1) / this.subsampling;
        }
    }

    private static JpegColorType detectColorType(ImageReader ir) {
        if (ir == null)
            throw new RuntimeException("Internal error! Argument cannot be null.");

        // Generic is returned for non-JPEG formats, for JPEGs that Java2D can decode directly, and
        // after any logged failure.
        JpegColorType jpeg = JpegColorType.Generic;

        try {
            String format = ir.getFormatName();

            if (format.equalsIgnoreCase("JPEG") || format.equalsIgnoreCase("JPG")) {
                Iterator imageTypes = ir.getImageTypes(0);

                if (!imageTypes.hasNext()) // JPEG color formats unsupported by Java2D
                    jpeg = readJpegColorType(ir);
            }
        } catch (Throwable e) {
            IoUtil.logError(e);
        }

        return jpeg;
    }

    private static JpegColorType readJpegColorType(ImageReader ir) {
        // YCCK is assumed when there is no Adobe marker and when reading the metadata fails.
        JpegColorType jpeg = JpegColorType.YcckJpeg;

        // the Adobe APP14 marker tells whether the image is YCCK or CMYK
        try {
            IIOMetadata md = ir.getImageMetadata(0);
            String format = md.getNativeMetadataFormatName();
            Node root = md.getAsTree(format);
            IIOMetadataNode node = (IIOMetadataNode) root;
            NodeList markerNodes = node.getElementsByTagName("app14Adobe");

            if (markerNodes.getLength() > 0) {
                IIOMetadataNode marker = (IIOMetadataNode) markerNodes.item(0);
                String value = marker.getAttribute("transform");
                int transform = Integer.parseInt(value);

                // An Adobe transform value of 2 means YCCK; any other parsed value is treated as
                // CMYK.
                if (transform == 2)
                    jpeg = JpegColorType.YcckJpeg;
                else
                    jpeg = JpegColorType.CmykJpeg;
            }
        } catch (Throwable e) {
            IoUtil.logError(e);
            jpeg = JpegColorType.YcckJpeg;
        }

        return jpeg;
    }

    /**
     * Interruptions and runtime exceptions pass through unchanged, while checked exceptions are
     * wrapped in a RuntimeException that carries only their text.
     */
    public final void decode() throws InterruptedException {
        try {
            if (decodedImage != null)
                processImage(decodedImage);
            else
                try {
                    decodeByStrips();
                } catch (InterruptedException thr) {
                    throw thr;
                } catch (Throwable thr) {
                    // Any non-interrupt failure while reading strips restarts decoding of the
                    // whole file with the Sun codec, without subsampling.
                    decodeWithJpegCodec();
                }
        } catch (InterruptedException exc) {
            throw exc;
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Throwable exc) {
            throw new RuntimeException(exc.toString());
        }
    }

    private void decodeByStrips() throws IOException, InterruptedException {
        ImageReadParam param = this.reader.getDefaultReadParam();
        param.setSourceSubsampling(this.subsampling, this.subsampling, 0, 0);

        int stripHeight;
        BufferedImage image = null;
        // Each strip covers linesPerRead * subsampling source rows. For example, 16 lines,
        // subsampling 2 and height 100 give reads at 0, 32, 64 and 96, and the last read covers
        // only 4 rows.
        for (int yOffset = 0; yOffset < this.height; yOffset += stripHeight) {
            stripHeight = Math.min(this.linesPerRead * this.subsampling, this.height - yOffset);

            // The previous strip image is reused as the read destination only when its height
            // equals stripHeight. In that case the next read overwrites pixels already handed to
            // listeners.
            if (image != null && image.getHeight() != stripHeight)
                image = null;

            param.setSourceRegion(new Rectangle(0, yOffset, this.width, stripHeight));

            // Interruption is checked before and after each read, so cancellation takes effect
            // between strips.
            IoUtil.checkInterrupted();

            if (this.colorType == JpegColorType.Generic) {
                param.setDestination(image);

                image = toSupportedType(this.reader.read(0, param));
            } else {
                Raster r = this.reader.readRaster(0, param);
                image = convertRasterToRgb(r, this.colorType); // creates a new image
            }

            IoUtil.checkInterrupted();

            // Info is sent once, before the first strip. It uses the first strip's color model and
            // the scaled full-image size rather than the strip size.
            if (yOffset == 0) {
                ImageInfo info = new ImageInfo();
                info.colorModel = image.getColorModel();
                info.width = this.scaledWidth;
                info.height = this.scaledHeight;

                for (ImageListener listener : getListeners())
                    listener.onInfo(info);
            }

            for (ImageListener listener : getListeners())
                listener.onImage(image);
        }
    }

    private ImageReader createReader(File file) {
        ImageReader ir = null;

        try {
            ImageInputStream iis = ImageIO.createImageInputStream(file);
            Iterator it = ImageIO.getImageReaders(iis);

            // The loop skips null entries and keeps the first real reader. If none is found, the
            // stream is closed and null is returned, which sends the constructor to the Sun codec.
            while (it.hasNext() && (ir = (ImageReader) it.next()) == null) {
            }

            if (ir != null)
                ir.setInput(iis);
            else if (iis != null)
                iis.close();

            return ir;
        } catch (Exception exc) {
            throw new RuntimeException(exc.toString());
        }
    }

    /**
     * The output is an opaque sRGB image with 3 interleaved bytes per pixel, so the buffer is w *
     * h * 3 bytes.
     */
    private static BufferedImage convertRasterToRgb(Raster r, JpegColorType colorType) {
        int w = r.getWidth();
        int h = r.getHeight();
        byte[] buf = new byte[w * h * 3];

        if (colorType == JpegColorType.YcckJpeg) {
            float[] yArray = r.getSamples(0, 0, w, h, 0, (float[]) null);
            float[] cbArray = r.getSamples(0, 0, w, h, 1, (float[]) null);
            float[] crArray = r.getSamples(0, 0, w, h, 2, (float[]) null);
            float[] kArray = r.getSamples(0, 0, w, h, 3, (float[]) null);

            int len = yArray.length;

            for (int i = 0, j = 0; i < len; i++, j += 3) {
                // Samples are inverted (255 - value) before the YCbCr-to-RGB coefficients are
                // applied, and K is subtracted afterward. For example, Y, Cb and Cr all 127 with K
                // 220 gives val 0, so r2 is 128 and stays 128 after contrast.
                float val = 220.0f - kArray[i]; // 220 instead of 255 brightens the resulting image

                float r2 = 255.0f - yArray[i] + 1.402f * (255.0f - crArray[i] - 128.0f) - val;
                // This scales contrast by 0.8 around 128 before clamping. For example, K 0 gives
                // val 220, so r2 becomes -92, then -48 after scaling, which clamps to 0.
                r2 = ((r2 - 128.0f) * 0.8f) + 128.0f;
                buf[j] = r2 < 0.0 ? (byte) 0x00 : r2 > 255.0 ? (byte) 0xFF : (byte) (int) (r2 + 0.5);

                float g2 = 255.0f - yArray[i] - 0.34414f * (255.0f - cbArray[i] - 128.0f) - 0.71414f * (255.0f - crArray[i] - 128.0f) - val;
                g2 = ((g2 - 128.0f) * 0.8f) + 128.0f;
                buf[j + 1] = g2 < 0.0 ? (byte) 0x00 : g2 > 255.0 ? (byte) 0xFF : (byte) (int) (g2 + 0.5);

                float b2 = 255.0f - yArray[i] + 1.772f * (255.0f - cbArray[i] - 128.0f) - val;
                b2 = ((b2 - 128.0f) * 0.8f) + 128.0f;
                buf[j + 2] = b2 < 0.0 ? (byte) 0x00 : b2 > 255.0 ? (byte) 0xFF : (byte) (int) (b2 + 0.5);
            }
        } else if (colorType == JpegColorType.CmykJpeg) {
            int[] cArray = r.getSamples(0, 0, w, h, 0, (int[]) null);
            int[] mArray = r.getSamples(0, 0, w, h, 1, (int[]) null);
            int[] yArray = r.getSamples(0, 0, w, h, 2, (int[]) null);
            int[] kArray = r.getSamples(0, 0, w, h, 3, (int[]) null);

            int len = cArray.length;

            for (int i = 0, j = 0; i < len; i++, j += 3) {
                int c = 255 - cArray[i];
                int m = 255 - mArray[i];
                int y = 255 - yArray[i];
                int k = 255 - kArray[i];

                float divisor = k / 255.0F;
                // Raw samples are inverted first, so raw 255 on every channel gives k 0 and an
                // output of 255 (white). A raw K of 0 gives k 255 and divisor 1, so c + 255 is
                // capped at 255 and the output is 0.
                buf[j] = (byte) (255.0F - Math.min(255, (c * divisor) + k));
                buf[j + 1] = (byte) (255.0F - Math.min(255, (m * divisor) + k));
                buf[j + 2] = (byte) (255.0F - Math.min(255, (y * divisor) + k));
            }
        } else
            throw new RuntimeException("Internal error! Incorrect state - the method shouldn't be called for \"Generic\" images.");

        DataBuffer db = new DataBufferByte(buf, buf.length);

        int[] bandOffsets = new int[]{0, 1, 2};
        // The scanline stride is w * 3 and the pixel stride is 3, and band offsets 0, 1 and 2 map
        // the bytes to R, G and B.
        r = Raster.createInterleavedRaster(db, w, h, w * 3, 3, bandOffsets, null);

        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        ColorModel cm = new ComponentColorModel(cs, false, true, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        BufferedImage image = new BufferedImage(cm, (WritableRaster) r, true, null);

        return image;
    }

    /**
     * The whole file is decoded into a single full-size image; the stream is closed even when
     * decoding throws.
     */
    private void decodeWithJpegCodec() throws IOException, InterruptedException {
        FileInputStream is = new FileInputStream(this.sourceFile);
        try {
            JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(is);
            BufferedImage image = decoder.decodeAsBufferedImage();

            processImage(image);
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

    /**
     * Each listener receives onInfo and then onImage for the single image, and the info reports
     * that image's own dimensions.
     */
    private void processImage(BufferedImage decodedImage) throws InterruptedException {
        BufferedImage image = toSupportedType(decodedImage);

        IoUtil.checkInterrupted();

        ImageInfo info = new ImageInfo();
        info.colorModel = image.getColorModel();
        info.width = image.getWidth();
        info.height = image.getHeight();

        for (ImageListener listener : getListeners()) {
            listener.onInfo(info);
            listener.onImage(image);
        }
    }

    private BufferedImage toSupportedType(BufferedImage image) {
        BufferedImage res;

        switch (image.getType()) {
            // indexed, binary and gray images are converted to RGB
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_GRAY:
                res = ImageUtil.toRgb(image);

                break;
            // All other image types are passed through unchanged.
            default:
                res = image;

                break;
        }

        return res;
    }

    /**
     * On the Sun-codec path no reader was created, so there is nothing to close. Otherwise the
     * reader's input stream is closed, an IO error is only logged, and the reader is reset to its
     * initial state without input.
     */
    public final void release() {
        if (this.reader == null)
            return;

        try {
            Object input = this.reader.getInput();

            if (input instanceof ImageInputStream)
                ((ImageInputStream) input).close();
        } catch (IOException e) {
            IoUtil.logError(e);
        }

        this.reader.reset();
    }
}
