/*
 * Carries one image's upload settings (path, title, rotation, crop, size, name, comment) in public
 * fields. The fields are filled either directly or from an ImageEntry. A static helper reads the
 * credential charset from HttpParams.
 */
package com.lannefen.imageuploader;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.apache.http.params.HttpParams;

public class ImageDescriptor {
    public String path;
    public String title;
    public int rotation;
    public Rectangle cropRect;
    public Dimension imageSize;
    public String name;
    public String comment;

    public ImageDescriptor(String path, String title, int rotation, Rectangle cropRect, Dimension imageSize, String name, String comment) {
        this.path = path;
        this.title = title;
        this.rotation = rotation;
        this.cropRect = cropRect;
        this.imageSize = imageSize;
        this.name = name;
        this.comment = comment;
    }

    /**
     * Stores only what differs from the defaults. Name becomes null when the encoded path equals
     * the default name, and comment becomes null when empty. Crop and size become null unless the
     * entry reports a custom crop.
     */
    public ImageDescriptor(ImageEntry entry) {
        this.path = entry.getFile().getAbsolutePath();
        this.title = entry.getTitle();
        this.rotation = entry.getRotation();
        this.name = entry.getDefaultName().equals(entry.getEncodedPath())?null:entry.getEncodedPath();
        this.comment = entry.getComment().length() > 0?entry.getComment():null;
        if(entry.hasCustomCrop()) {
            this.cropRect = entry.getCropRect();
            this.imageSize = new Dimension(entry.getWidth(), entry.getHeight());
        } else {
            this.cropRect = null;
            this.imageSize = null;
        }

    }

    private ImageDescriptor() {
    }

    /**
     * Returns the http.auth.credential-charset parameter, or US-ASCII when it is absent; null
     * params throw IllegalArgumentException.
     */
    public static String getCredentialCharset(HttpParams params) {
        if(params == null) {
            throw new IllegalArgumentException("HTTP parameters may not be null");
        } else {
            String charset;
            if((charset = (String)params.getParameter("http.auth.credential-charset")) == null) {
                charset = "US-ASCII";
            }

            return charset;
        }
    }
}
