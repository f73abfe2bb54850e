package com.lannefen.imageuploader.imaging.thumbnail.pipeline;

import com.lannefen.imageuploader.imaging.ImageDecoder;
import com.lannefen.imageuploader.imaging.ImageFormatDetector;
import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.imaging.thumbnail.ColorSpaceType;
import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;
import com.lannefen.imageuploader.upload.ProgressNotifier;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ResizeQuality;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The start of a thumbnail pipeline: decodes an image file once, subsampled to the decode size,
 * and hands the image to every stage connected to it.
 */
public final class ImageSource extends FilterChain {
    private final long memoryLimit;
    private final ImageInputStream stream;
    private final ImageReader reader;
    private final Dimension size;
    private int sampleSize = 1;
    private ProgressNotifier notifier;
    private float progressRatio;
    private float progressRatioOnCreateThumb;

    /**
     * memoryLimit is the most bytes the decoded image may take, at 4 bytes a pixel.
     */
    public ImageSource(int memoryLimit, File file) throws IOException {
        this.memoryLimit = memoryLimit;
        this.reader = ImageDecoder.getReader(ImageFormatDetector.detectFormat(file));
        this.stream = ImageIO.createImageInputStream(file);
        try {
            this.reader.setInput(this.stream, true, true);
            this.size = new Dimension(this.reader.getWidth(0), this.reader.getHeight(0));
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
    }

    public Dimension getSize() {
        return new Dimension(size);
    }

    /**
     * Picks the largest subsampling that still gives at least the wanted size (the higher the
     * quality, the more pixels are kept for the resize), then raises it until the decoded image
     * fits in the memory limit.
     */
    public void setDecodeSize(Dimension decodeSize, ResizeQuality quality) {
        sampleSize = ImageUtils.calculateSampleSize(size.width, size.height, decodeSize.width, decodeSize.height, quality);
        while ((long) getDecodeSize().width * getDecodeSize().height * 4 > memoryLimit) {
            sampleSize++;
        }
    }

    public Dimension getDecodeSize() {
        return new Dimension((size.width + sampleSize - 1) / sampleSize, (size.height + sampleSize - 1) / sampleSize);
    }

    /**
     * The part of the decoded image that shows the given part of the full-size image.
     */
    public Rectangle getRegion(Rectangle bounds) {
        Dimension decoded = getDecodeSize();
        int x = bounds.x / sampleSize;
        int y = bounds.y / sampleSize;
        int right = Math.min(decoded.width, (bounds.x + bounds.width + sampleSize - 1) / sampleSize);
        int bottom = Math.min(decoded.height, (bounds.y + bounds.height + sampleSize - 1) / sampleSize);
        return new Rectangle(x, y, Math.max(1, right - x), Math.max(1, bottom - y));
    }

    /**
     * Progress is reported on the 0..500 scale of the caller: progressRatio once the image is
     * decoded, progressRatioOnCreateThumb once every stage has its result.
     */
    public void setProgressNotifier(ProgressNotifier notifier, float progressRatio, float progressRatioOnCreateThumb) {
        this.notifier = notifier;
        this.progressRatio = progressRatio;
        this.progressRatioOnCreateThumb = progressRatioOnCreateThumb;
    }

    public void process() throws IOException, InterruptedException {
        ImageReadParam param = reader.getDefaultReadParam();
        param.setSourceSubsampling(sampleSize, sampleSize, 0, 0);
        BufferedImage decoded = reader.read(0, param);
        ExceptionLogger.checkInterrupted();
        if (notifier != null) {
            notifier.reportProgress(progressRatio, 500);
        }

        // The stages work on int RGB rows, with alpha when the source has it.
        BufferedImage image = new BufferedImage(decoded.getWidth(), decoded.getHeight(), decoded.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.drawImage(decoded, 0, 0, null);
        graphics.dispose();
        decoded.flush();

        ImageHeader header = new ImageHeader();
        header.width = image.getWidth();
        header.height = image.getHeight();
        header.colorSpace = ColorSpaceType.YCbCr;
        forward(header, image);
        if (notifier != null) {
            notifier.reportProgress(progressRatioOnCreateThumb, 500);
        }
    }

    public void close() {
        ExceptionLogger.release(reader);
        ExceptionLogger.closeQuietly(stream);
    }
}
