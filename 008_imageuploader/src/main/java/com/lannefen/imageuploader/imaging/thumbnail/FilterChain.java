package com.lannefen.imageuploader.imaging.thumbnail;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One stage of the thumbnail pipeline. A stage gets a header and then the image rows from the
 * stage before it, possibly in several strips; once all rows of the header have come, it handles
 * the whole image and hands its result on to every stage connected to it, in strips of at most
 * scanHeight rows. Each stage works on its own copy of the rows.
 */
public abstract class FilterChain {
    private final ArrayList<FilterChain> consumers = new ArrayList<FilterChain>();
    private ImageHeader header;
    private BufferedImage image;
    private int rowsReceived;
    protected int scanHeight = Integer.MAX_VALUE;

    public final void connect(FilterChain consumer) {
        consumers.add(consumer);
    }

    public void writeHeader(ImageHeader header) throws IOException, InterruptedException {
        this.header = header;
        this.image = null;
        this.rowsReceived = 0;
    }

    /**
     * The raster holds red, green and blue samples, and alpha as a fourth band when it has one.
     */
    public void writeRaster(Raster raster) throws IOException, InterruptedException {
        if (image == null) {
            image = new BufferedImage(header.width, header.height, raster.getNumBands() == 4 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        }

        image.getRaster().setRect(0, rowsReceived, raster);
        rowsReceived += raster.getHeight();
        if (rowsReceived >= header.height) {
            BufferedImage complete = image;
            image = null;
            process(header, complete);
        }
    }

    /**
     * Handles the whole image; a stage that only passes the image on keeps this.
     */
    protected void process(ImageHeader header, BufferedImage image) throws IOException, InterruptedException {
        forward(header, image);
    }

    protected final void forward(ImageHeader header, BufferedImage image) throws IOException, InterruptedException {
        boolean hasAlpha = image.getColorModel().hasAlpha();
        for (FilterChain consumer : consumers) {
            header.hasAlpha = hasAlpha;
            consumer.writeHeader(header);
            for (int y = 0; y < image.getHeight(); y += scanHeight) {
                ExceptionLogger.checkInterrupted();
                consumer.writeRaster(image.getSubimage(0, y, image.getWidth(), Math.min(scanHeight, image.getHeight() - y)).getRaster());
            }
        }
    }
}
