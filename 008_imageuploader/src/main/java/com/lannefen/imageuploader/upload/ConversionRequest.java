/*
 * Bundles the settings for one file conversion: source file, crop area, resize mode, target size,
 * quality, rotation and fit flag. Only size can change; FileConverter replaces it with the size
 * that fits the output it picks.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;

public final class ConversionRequest {
    public final File file;
    public final Rectangle cropArea;
    public final ResizeMode format;
    public Dimension size;
    public final ResizeQuality options;
    public final int rotation;
    public final boolean fitToBounds;

    public ConversionRequest(File file, Rectangle cropArea, ResizeMode format, Dimension size, ResizeQuality options, int rotation, boolean fitToBounds) {
        this.file = file;
        this.cropArea = cropArea;
        this.format = format;
        // Copied, so size changes made during conversion leave the caller's Dimension untouched.
        this.size = new Dimension(size);
        this.options = options;
        this.rotation = rotation;
        this.fitToBounds = fitToBounds;
    }
}
