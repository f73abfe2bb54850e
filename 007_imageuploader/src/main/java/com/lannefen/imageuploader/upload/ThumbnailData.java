/*
 * Read-only holder for one generated upload thumbnail: its byte stream, the output kind, its pixel
 * size, an enabled flag and the thumbnail-list index it was built for.
 */
package com.lannefen.imageuploader.upload;

import java.awt.Dimension;
import java.io.InputStream;

public final class ThumbnailData {
    private InputStream stream = null;
    /**
     * ThumbnailGenerator sets 0 for an icon, 1 for the source file, 2 for an encoded JPEG and 3
     * for a zip archive.
     */
    private int kind;
    private Dimension size = null;
    private boolean enabled = true;
    private int index = 0;

    public ThumbnailData(InputStream stream, int kind, boolean enabled,
                         Dimension size, int index) {
        super();

        this.stream = stream;
        this.kind = kind;

        this.size = size;

        this.enabled = enabled;
        this.index = index;
    }

    public final Dimension getSize() {
        return this.size;
    }

    public final InputStream getStream() {
        return this.stream;
    }

    public final int getKind() {
        return this.kind;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getIndex() {
        return this.index;
    }
}
