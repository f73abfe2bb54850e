/*
 * Hands the image on unchanged, while the headers sent downstream carry null metadata.
 */
package com.lannefen.imageuploader.imaging.thumbnail.filter;

import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Passes the image on without the metadata its header carries.
 */
public final class MetadataStripFilter extends FilterChain {
    @Override
    protected void process(ImageHeader header, BufferedImage image) throws IOException, InterruptedException {
        // resize at the same size gives a copy. The received header is the object the stage before
        // also passes to its other stages, so clearing it in place would strip their metadata too.
        ImageHeader stripped = header.resize(header.width, header.height);
        stripped.metadata = null;
        forward(stripped, image);
    }
}
