package com.lannefen.imageuploader.config;

/**
 * One print format of the quality meter: its label, its size in pixels and the ratio by which an
 * image may fall short of that size and still be acceptable.
 */
public final class QualityMeterFormat {
    public final String label;
    public final int width;
    public final int height;
    public final float ratio;

    public QualityMeterFormat(String label, int width, int height, float ratio) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.ratio = ratio;
    }
}
