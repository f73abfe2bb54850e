/*
 * Holds a watermark and an index; run submits a SetConverterThumbnailWatermarkTask with the
 * uploader settings without waiting, and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

import com.lannefen.imageuploader.config.Watermark;

final class SetConverterThumbnailWatermarkAction implements PrivilegedAction {

    final ImageUploader uploader;
    
    final Watermark source;

    /**
     * Becomes the suffix of the download key, e.g. 2 gives "IUWatermark_2".
     */
    final int index;
    
    SetConverterThumbnailWatermarkAction(ImageUploader uploader, Watermark source, int index) {
        this.uploader = uploader;
        this.source = source;
        this.index = index;
    }

    public final Object run() {
        new SetConverterThumbnailWatermarkTask(this).submit(uploader.settings);
        return null;
    }
}
