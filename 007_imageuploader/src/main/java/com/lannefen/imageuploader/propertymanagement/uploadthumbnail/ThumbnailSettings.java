/*
 * Holds the options for one thumbnail: size limits, border, spacing, quality, smoothing, aspect,
 * rotation, alignment, a caption Watermark and a file-mask string. Most fields start from
 * DateFormats defaults, while enabled starts false. The mask string is the only value with derived
 * state: setExtensions lower-cases it and rebuilds the included and excluded lists. Both
 * constructors call it so that those lists match the initial string.
 */
package com.lannefen.imageuploader.propertymanagement.uploadthumbnail;

import com.lannefen.imageuploader.propertymanagement.DateFormats;
import com.lannefen.imageuploader.propertymanagement.Watermark;
import com.lannefen.imageuploader.tools.ErrorReporter;

import java.awt.Color;
import java.util.ArrayList;

public final class ThumbnailSettings {
    /**
     * Field initializers run before either constructor body, so the defaults are already in place
     * when the constructor calls setExtensions.
     */
    private int thumbWidth  = DateFormats.THUMBNAIL_WIDTH.getDefault();

    private int thumbHeight = DateFormats.THUMBNAIL_HEIGHT.getDefault();

    private int borderWidth = DateFormats.THUMBNAIL_BORDER_WIDTH.getDefault();

    private int spacing     = DateFormats.THUMBNAIL_SPACING.getDefault();

    private String extensions = DateFormats.THUMBNAIL_EXTENSIONS.getDefault();

    /**
     * Built once from the default value; setBorderColor swaps in another object rather than
     * changing this one.
     */
    private Color borderColor = new Color(DateFormats.THUMBNAIL_BORDER_COLOR.getDefault());

    /**
     * A fixed false default rather than a DateFormats value, so new entries, including those
     * ThumbnailList adds, start disabled.
     */
    private boolean enabled = false;
    
    /**
     * Each element is a String[] of trimmed masks from one include group produced by
     * ErrorReporter.splitFileMasks; excludedFiles holds the same shape for exclude groups.
     */
    private ArrayList includedFiles = new ArrayList();

    private ArrayList excludedFiles = new ArrayList();
    
    private int quality = DateFormats.THUMBNAIL_QUALITY.getDefault();

    private boolean smoothing = DateFormats.THUMBNAIL_SMOOTHING.getDefault();

    private boolean keepAspect = DateFormats.THUMBNAIL_KEEP_ASPECT.getDefault();
    
    private boolean rotate = DateFormats.THUMBNAIL_ROTATE.getDefault();
    
    private Watermark caption = new Watermark();

    private int alignment = DateFormats.THUMBNAIL_ALIGNMENT.getDefault();
    
    /**
     * Passing the current field back through setExtensions fills the mask lists from the default
     * string.
     */
    public ThumbnailSettings() {
        this.setExtensions(extensions);
    }

    /**
     * Argument order is border width, then width, then height; every other field keeps its
     * default.
     */
    public ThumbnailSettings(int borderWidth, int thumbWidth, int thumbHeight) {
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.borderWidth = borderWidth;
        this.setExtensions(extensions);
    }
    
    /**
     * Thumbnail images max width in pixels.
     */
    public final int getThumbWidth() {
        return this.thumbWidth;
    }

    public final void setThumbWidth(int width) {
        this.thumbWidth = width;
    }

    /**
     * Thumbnail images max height in pixels.
     */
    public final int getThumbHeight() {
        return this.thumbHeight;
    }

    public final void setThumbHeight(int height) {
        this.thumbHeight = height;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Defines the border color around a thumbnail image.
     */
    public final Color getBorderColor() {
        return this.borderColor;
    }

    public final void setBorderColor(Color color) {
        this.borderColor = color;
    }

    /**
     * Thumbnails border width.
     */
    public final int getBorderWidth() {
        return this.borderWidth;
    }

    public final void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    /**
     * Comma separated list of file masks; stored lower-cased and split
     * into groups of included and excluded masks.
     */
    public final String getExtensions() {
        return this.extensions;
    }

    public final void setExtensions(String extensions) {
        // toLowerCase runs before any state changes, so a null argument throws
        // NullPointerException and leaves the old masks intact.
        extensions = extensions.toLowerCase();
        this.extensions = extensions;
        // Cleared in place, so lists returned earlier by getIncludedFiles or getExcludedFiles see
        // the new masks.
        this.includedFiles.clear();
        this.excludedFiles.clear();
        
        ArrayList includes = new ArrayList();
        ArrayList excludes = new ArrayList();
        ErrorReporter.splitFileMasks(this.extensions, includes, excludes);
        
        for(int i = 0; i < includes.size(); i++) {
            // Example: a group string "*.jpg, *.png" splits into "*.jpg" and " *.png", and the
            // trim below turns them into "*.jpg" and "*.png".
            String[] masks = ((String)includes.get(i)).split(",");
            for(int m = 0; m < masks.length; m++) {
                masks[m] = masks[m].trim();
            }
            includedFiles.add(masks);
        }
        
        for(int i = 0; i < excludes.size(); i++) {
            String[] masks = ((String)excludes.get(i)).split(",");
            for(int m = 0; m < masks.length; m++) {
                masks[m] = masks[m].trim();
            }
            excludedFiles.add(masks);
        }
    }
    
    /**
     * Returns the internal list itself, so changes a caller makes to it alter this object.
     */
    public final ArrayList getIncludedFiles() {
        return this.includedFiles;
    }
    
    public final ArrayList getExcludedFiles() {
        return this.excludedFiles;
    }
    
    /**
     * Thumbnail distance.
     */
    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final int getQuality() {
        return this.quality;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Specifies whether use additional algorithms to avoid image "crumbling" while resizing.
     */
    public final boolean getSmoothing() {
        return this.smoothing;
    }

    public final void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    /**
     * Defines whether keep aspect ratio when resize thumbnail image.
     */
    public final boolean getKeepAspect() {
        return this.keepAspect;
    }

    public final void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    public final boolean getRotate() {
        return this.rotate;
    }

    public final void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    /**
     * Text label used as an image title for thumbnails.
     */
    public final Watermark getCaption() {
        // There is no setter; the caption is changed in place, for example through
        // ThumbnailList.setCaptionText.
        return this.caption;
    }
    
    public final int getAlignment() {
        return this.alignment;
    }
    
    public final void setAlignment(int align) {
        this.alignment = align;
    }
}
