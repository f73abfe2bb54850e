/*
 * Builds one thumbnail of an image file as a status task and stores it, rotated, in the owner's
 * thumbnail map under its kind. ExtraThumbnail uses the owner's last requested size as the target
 * box; other kinds use a square of the configured size for that kind. The image is loaded while
 * the shared stateLock is held.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.imaging.ImageLoader;
import com.lannefen.imageuploader.threading.StatusTask;
import com.lannefen.imageuploader.util.ScaleOptions;
import com.lannefen.imageuploader.util.ThumbnailPolicy;
import com.lannefen.imageuploader.util.ThumbnailSizeMode;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

final class ThumbnailGenerator extends StatusTask {
    private ImageFile owner;
    private ThumbnailKind size;

    ThumbnailGenerator(ImageFile owner, ThumbnailKind size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public final void run() {
        // 0 = in progress, 1 = thumbnail ready, 2 = failed
        this.status = 0;
        Dimension dimension = this.size == ThumbnailKind.ExtraThumbnail?this.owner.lastRequestedSize:new Dimension(this.owner.settings.getThumbnailSize(this.size), this.owner.settings.getThumbnailSize(this.size));
        // The showStatus setting chooses between the Use and ProportionalOnly policies passed to
        // the loader.
        ThumbnailPolicy policy = this.owner.settings.showStatus.getValue()?ThumbnailPolicy.Use:ThumbnailPolicy.ProportionalOnly;
        BufferedImage image = null;

        try {
            this.owner.settings.stateLock.lock();
            image = ImageLoader.createThumbnail(this.owner.file, policy, ThumbnailSizeMode.Fit, dimension, (ScaleOptions)this.owner.settings.thumbnailSize.getValue());
        } finally {
            // Unlocking in finally releases the shared lock even if loading throws.
            this.owner.settings.stateLock.unlock();
        }

        if(image != null) {
            // The status is set to 1 before the owner is notified, and a null image leaves the map
            // unchanged.
            this.owner.setThumbnailsActive(true);
            this.owner.thumbnails.put(this.size, this.owner.rotateImage(image, this.owner.getRotation()));
            this.status = 1;
            this.owner.onThumbnailReady(this.size);
        } else {
            this.status = 2;
        }

    }
}
