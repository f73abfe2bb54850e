/*
 * Background job that decodes one thumbnail type for an ImageEntry. The size comes from config, or
 * from the entry's extraThumbnailSize for that type. The rotated result is stored in the entry's
 * cache, and then listeners are notified.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.imaging.ImageDecoder;
import com.lannefen.imageuploader.tasks.AbstractJob;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;
import com.lannefen.imageuploader.util.SourceUsage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

final class ThumbnailTask extends AbstractJob {
    private ThumbnailType thumbnailType;
    private ImageEntry owner;

    ThumbnailTask(ImageEntry owner, ThumbnailType thumbnailType) {
        this.owner = owner;
        this.thumbnailType = thumbnailType;
    }

    @Override
    public final void run() {
        // Status is 0 while running, 1 after an image is stored, and 2 when decoding returned
        // nothing.
        this.status = 0;
        Dimension dimension = this.thumbnailType == ThumbnailType.ExtraThumbnail?this.owner.extraThumbnailSize:new Dimension(this.owner.context.getThumbnailSize(this.thumbnailType), this.owner.context.getThumbnailSize(this.thumbnailType));
        // Disproportional embedded EXIF previews are allowed only with
        // enableDisproportionalExifThumbnails on.
        SourceUsage sourceUsage = this.owner.context.enableDisproportionalExifThumbnails.getValue()?SourceUsage.Use:SourceUsage.ProportionalOnly;
        BufferedImage bufferedImage = null;

        try {
            // Decoding and the first fill of imageSize and cropRect run under the shared
            // stateLock, which finally releases even when decoding throws.
            this.owner.context.stateLock.lock();
            Dimension imageSize = new Dimension();
            bufferedImage = ImageDecoder.createImage(this.owner.file, sourceUsage, ResizeMode.Fit, dimension, (ResizeQuality)this.owner.context.previewQuality.getValue(), imageSize);
            // Only a size not yet known is taken from the decoder, and the crop is reset to the
            // full image along with it.
            if(this.owner.imageSize == null) {
                this.owner.imageSize = imageSize;
                this.owner.cropRect = new Rectangle(this.owner.imageSize);
            }
        } finally {
            this.owner.context.stateLock.unlock();
        }

        if(bufferedImage != null) {
            this.owner.imageLoaded = true;
            // Applies the entry's total rotation before caching. imageLoaded is set first because
            // rotateImage does nothing until it is.
            this.owner.thumbnailImages.put(this.thumbnailType, this.owner.rotateImage(bufferedImage, this.owner.getRotation()));
            this.status = 1;
            this.owner.onPaneShown(this.thumbnailType);
        } else {
            this.status = 2;
        }

    }
}
