package com.lannefen.imageuploader.imaging.thumbnail;

/**
 * Describes the image that follows it through a pipeline: its size, whether its rows carry alpha,
 * its colour space and the metadata handed on with it (none when null).
 */
public class ImageHeader {
    public int width;
    public int height;
    public boolean hasAlpha;
    public byte[] metadata;
    public ColorSpaceType colorSpace;

    /**
     * A copy of this header for an image of the given size.
     */
    public ImageHeader resize(int width, int height) {
        ImageHeader header = new ImageHeader();
        header.width = width;
        header.height = height;
        header.hasAlpha = this.hasAlpha;
        header.metadata = this.metadata;
        header.colorSpace = this.colorSpace;
        return header;
    }
}
