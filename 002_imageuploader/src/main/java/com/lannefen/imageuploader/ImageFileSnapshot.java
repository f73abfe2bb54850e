/*
 * Captures the editable state of an ImageFile as public fields: path, caption, total rotation,
 * crop and stored path. The values are either given directly or read from the file. A separate
 * static helper reads the credential charset from HttpParams.
 */
package com.lannefen.imageuploader;

import java.awt.Rectangle;

import org.apache.http.params.HttpParams;

public class ImageFileSnapshot {

    public String filePath;
    public String caption;
    public int rotation;
    public Rectangle cropArea;
    public String storedPath;

    public ImageFileSnapshot(String filePath, String caption, int rotation,
                      Rectangle cropArea, String storedPath) {
        this.filePath = filePath;
        this.caption = caption;
        this.rotation = rotation;
        this.cropArea = cropArea;
        this.storedPath = storedPath;
    }

    public ImageFileSnapshot(ImageFile imageFile) {
        this.filePath = imageFile.getFile().getAbsolutePath();
        this.caption = imageFile.getCaption();
        this.rotation = imageFile.getRotation();
        // Null fields stand for defaults: a null crop means the full image, and a null stored path
        // means it equals the escaped file name.
        this.cropArea = imageFile.isCropped() ? imageFile.getCropArea()
                : null;
        this.storedPath = imageFile.getEscapedName().equals(imageFile
                .getStoredPath()) ? null : imageFile.getStoredPath();
    }

    private ImageFileSnapshot() {
    }

    /**
     * Throws on null params and falls back to US-ASCII when the parameter is not set.
     */
    public static String getCredentialCharset(HttpParams params) {
        if (params == null) {
            throw new IllegalArgumentException
                    ("HTTP parameters may not be null");
        }
        String charset = (String) params.getParameter
                ("http.auth.credential-charset");
        if (charset == null) {
            charset = "US-ASCII";
        }
        return charset;
    }

}
