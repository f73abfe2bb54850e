/*
 * Models one image file in the uploader. It reads dimensions, resolution, EXIF rotation and colour
 * mode from the file on first use, keeps the user's rotation, crop, title and comment, and checks
 * the file against the size, dimension, colour and file-name limits in UploaderConfig. Thumbnails
 * are cached per ThumbnailType, and each type has one ThumbnailTask that getPaneImage and
 * getThumbnailImage enqueue on context.imagingBridge when no cached image can be reused.
 * ThumbnailTask writes imageSize, cropRect, imageLoaded and thumbnailImages directly, so those
 * fields are package-visible.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;
import com.lannefen.imageuploader.imaging.ImageDataDecoder;
import com.lannefen.imageuploader.imaging.ImageDecoder;
import com.lannefen.imageuploader.imaging.ImageInfo;
import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.tasks.Job;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.Platform;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ValueHolder;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Iterator;

public final class ImageEntry extends ThumbnailItem {
    /**
     * Cached thumbnails by type. A null value means none is cached or the cached one was
     * invalidated, and get treats an absent key the same way.
     */
    EnumMap thumbnailImages = new EnumMap(ThumbnailType.class);
    /**
     * Holds one ThumbnailTask per type, created in the constructor and re-enqueued rather than
     * replaced.
     */
    private EnumMap thumbnailTasks = new EnumMap(ThumbnailType.class);
    /**
     * Target size of the ExtraThumbnail from the last getThumbnailImage request; ThumbnailTask
     * decodes that type to this size.
     */
    Dimension extraThumbnailSize = new Dimension(0, 0);
    /**
     * Set by ThumbnailTask after a successful decode; canDownload and requestRotation branch on
     * it.
     */
    boolean imageLoaded = false;
    private boolean thumbnailsSuspended = false;
    private String displayName2 = null;
    private String encodedPath = null;
    private String decodedPath = null;
    private String comment = "";
    private String title;
    /**
     * Cached result of the CMYK probe; stays Undefined until isCmyk first reads the file.
     */
    private ColorMode colorSpace = ColorMode.Undefined;
    /**
     * User rotation, added on top of the EXIF rotation in getRotation.
     */
    private int rotation = 0;
    /**
     * EXIF orientation cache; -1 means it has not been read yet.
     */
    private int exifRotation = -1;
    /**
     * Crop in source-image pixels; replaced by the full image rectangle whenever imageSize is
     * first filled.
     */
    Rectangle cropRect = new Rectangle();
    /**
     * Null until read from the file or set by ThumbnailTask; a failed read leaves 0x0.
     */
    Dimension imageSize = null;
    private Point resolution = null;
    private String label;
    /**
     * When set, suspending thumbnails keeps the cached images instead of clearing them.
     */
    boolean keepThumbnails = false;

    public ImageEntry(File file, UploaderConfig settings) {
        super(file, settings);
        this.initThumbnailTasks();
    }

    @Override
    public final ImageEntry getParentControl() {
        return this;
    }

    private void initThumbnailTasks() {
        ThumbnailType[] types = ThumbnailType.values();
        int count = types.length;

        for(int i = 0; i < count; ++i) {
            ThumbnailType thumbnailSize = types[i];
            this.thumbnailTasks.put(thumbnailSize, new ThumbnailTask(this, 
                thumbnailSize));
        }

    }

    /**
     * Rotates only once a thumbnail has loaded and the file passes validation; otherwise the image
     * comes back unrotated.
     */
    BufferedImage rotateImage(BufferedImage image, int rotationDelta) {
        return image != null && this.canDownload()?ImageUtils.rotateImage(image, rotationDelta):image;
    }

    public final int getRotation() {
        // Read once; with enableAutoRotation off the EXIF orientation is taken as 0 and the file is
        // never read for it.
        if(this.exifRotation == -1) {
            if(this.context.enableAutoRotation.getValue()) {
                this.exifRotation = ImageDataDecoder.readExifRotation(this.file);
            } else {
                this.exifRotation = 0;
            }
        }

        // Combines the user and EXIF rotation through normalizeRotation; for example, user 90 plus
        // EXIF 90 passes 180.
        return com.lannefen.imageuploader.util.ExceptionLogger.normalizeRotation(this.rotation + this.exifRotation);
    }

    /**
     * Takes the wanted total angle, not a step. Does nothing until canDownload holds. Cached
     * thumbnails are rotated by the step and repainted rather than decoded again.
     */
    public final void setRotation(int angle) {
        if(this.canDownload()) {
            angle = com.lannefen.imageuploader.util.ExceptionLogger.normalizeRotation(angle);
            // Example: with EXIF 90, user 0 and a request of 180, delta is 90, so the user
            // rotation becomes 90 and the total 180.
            int delta = angle - this.getRotation();
            if(delta != 0) {
                this.rotation = com.lannefen.imageuploader.util.ExceptionLogger.normalizeRotation(this.rotation + delta);
                Iterator iterator = this.thumbnailImages.keySet().iterator();

                while(iterator.hasNext()) {
                    ThumbnailType type = (ThumbnailType)iterator.next();
                    BufferedImage image = (BufferedImage)this.thumbnailImages.get(type);
                    if(image != null) {
                        this.thumbnailImages.put(type, this.rotateImage(image, delta));
                        // Tells listeners the item changed so the rotated thumbnail is repainted.
                        this.onPaneShown(type);
                    }
                }

            }
        }
    }

    /**
     * Before any thumbnail has loaded, the angle is stored as the user rotation as-is, with no
     * EXIF subtraction and no cache rotation. Afterwards it goes through setRotation as a total
     * angle.
     */
    public final void requestRotation(int angle) {
        if(this.imageLoaded) {
            this.setRotation(angle);
        } else {
            this.rotation = angle;
        }

    }

    public final Rectangle getCropRect() {
        // Returns a copy, so callers cannot change the stored crop.
        return new Rectangle(this.cropRect);
    }

    public final String describeCropRect() {
        return String.format("%d,%d,%d,%d", new Object[]{Integer.valueOf(this.cropRect.x), Integer.valueOf(this.cropRect.y), Integer.valueOf(this.cropRect.width), Integer.valueOf(this.cropRect.height)});
    }

    public final void setCropRect(Rectangle rectangle) {
        // A zero width or height resets the crop to the whole image; otherwise the rectangle goes
        // through ImageRect.clamp against the image bounds.
        if(rectangle.width != 0 && rectangle.height != 0) {
            this.cropRect = ImageRect.clamp(rectangle, new Rectangle(this.getWidth(), this.getHeight()));
        } else {
            this.cropRect = new Rectangle(this.getWidth(), this.getHeight());
        }

        this.notifyListeners();
    }

    /**
     * Stores both objects as given, with no clamping or copying, so later changes by the caller
     * change this entry.
     */
    public final void setCropRectAndSize(Rectangle rectangle, Dimension size) {
        this.cropRect = rectangle;
        this.imageSize = size;
        this.notifyListeners();
    }

    public final boolean hasCustomCrop() {
        // False while the size is unknown, because imageSize is tested before getWidth could load
        // it.
        return this.imageSize != null && !this.cropRect.equals(new Rectangle(this.getWidth(), this.getHeight()));
    }

    /**
     * Repeated calls with the same value do nothing. Suspending drops cached thumbnails unless
     * keepThumbnails is set. Resuming sets every task's state to -1, the same value set just
     * before enqueueing.
     */
    public final void setThumbnailsSuspended(boolean value) {
        if(value != this.thumbnailsSuspended) {
            if(value) {
                if(!this.keepThumbnails) {
                    this.thumbnailImages.clear();
                }
            } else {
                Job task;
                for(Iterator iterator = this.thumbnailTasks.values().iterator(); iterator.hasNext(); task.setState(-1)) {
                    task = (Job)iterator.next();
                }
            }

            this.thumbnailsSuspended = value;
        }

    }

    @Override
    public final String getTypeName() {
        if(this.displayName2 == null) {
            // Formats the file size once and keeps the string.
            this.displayName2 = UploadMessageLogger.formatSize(this.fileSize, this.context);
        }

        return this.displayName2;
    }

    @Override
    public final String getDisplayText() {
        // Appends two spaces and the formatted file size to the base display text.
        String text = super.getDisplayText();
        if(text != null) {
            text = text + "  ";
        }

        text = text + this.getTypeName();
        return text;
    }

    /**
     * A null path keeps whatever decodedPath was set earlier. Otherwise each converted segment is
     * rejoined with backslashes, so three segments get two separators.
     */
    protected final void setEncodedPath(String path) {
        this.encodedPath = path;
        if(this.encodedPath != null) {
            StringBuilder sb = new StringBuilder();
            // path segments are joined by a marker and decoded one by one
            String[] pathArr = this.encodedPath.split("1s13b---k999");
            for(int i = 0; i < pathArr.length; ++i) {
                sb.append(ExceptionLogger.convertSegment(pathArr[i]));
                if(i < pathArr.length - 1) {
                    sb.append('\\');
                }
            }

            this.decodedPath = sb.toString();
        }

    }

    protected final String getEncodedPath() {
        // Falls back to the converted file name when no encoded path was set.
        return this.encodedPath == null?this.getDefaultName():this.encodedPath;
    }

    public final String getPath2() {
        return this.decodedPath != null?this.decodedPath:this.getDefaultName();
    }

    public final String getDefaultName() {
        return ExceptionLogger.convertSegment(this.file.getName());
    }

    @Override
    public final boolean isValid() {
        // The file-size limits are tested before the CMYK probe and the dimension checks, which
        // read the file, and && stops at the first failure.
        return !this.isTooBig() && !this.isTooSmall() && !this.isCmyk() && !this.isTooLargeDimensions() && !this.isTooSmallDimensions() && this.context.fileMask.matches(this.file.getName()) && !this.context.deniedFileMask.matches(this.file.getName());
    }

    @Override
    public final boolean validateWith(ValueHolder validator) {
        boolean valid;
        if(validator != null) {
            valid = false;
            if(this.isTooBig()) {
                validator.value = UploadErrorKind.IsTooBig;
            } else if(this.isTooSmall()) {
                validator.value = UploadErrorKind.IsTooSmall;
            } else if(this.isCmyk()) {
                validator.value = UploadErrorKind.ImageIsCmyk;
            } else if(this.isTooLargeDimensions()) {
                validator.value = UploadErrorKind.ImageIsTooLarge;
            } else if(this.isTooSmallDimensions()) {
                validator.value = UploadErrorKind.ImageIsTooSmall;
            } else if(this.context.fileMask.matches(this.file.getName()) && !this.context.deniedFileMask.matches(this.file.getName())) {
                valid = true;
            } else {
                validator.value = UploadErrorKind.FileNameIsNotAllowed;
            }
        } else {
            valid = this.isValid();
        }

        return valid;
    }

    @Override
    public final boolean canDownload() {
        // Needs both a loaded thumbnail and a valid file.
        return this.imageLoaded && this.isValid();
    }

    @Override
    public final boolean canEdit() {
        return this.isValid();
    }

    private boolean isTooBig() {
        // A limit of 0 or less means no limit; for example, a maximum of 1000 bytes rejects a
        // 1001-byte file.
        return this.context.maxTotalBytes.getValue() > 0L && this.fileSize > this.context.maxTotalBytes.getValue();
    }

    private boolean isTooSmall() {
        // Same rule for the minimum: a limit of 0 or less turns the check off.
        return this.context.minFileSize.getValue() > 0L && this.fileSize < this.context.minFileSize.getValue();
    }

    private boolean isCmyk() {
        // With enableCmyk set the colour check is skipped; otherwise the result of the first
        // probe is cached.
        if(this.context.enableCmyk.getValue()) {
            return false;
        } else {
            if(this.colorSpace == ColorMode.Undefined) {
                if(ImageDecoder.isCmyk(this.file)) {
                    this.colorSpace = ColorMode.Cmyk;
                } else {
                    this.colorSpace = ColorMode.NonCmyk;
                }
            }

            return this.colorSpace == ColorMode.Cmyk;
        }
    }

    private boolean isTooLargeDimensions() {
        if(this.context.maxImageWidth.getValue() <= 0L && this.context.maxImageHeight.getValue() <= 0L) {
            return false;
        } else {
            this.loadImageSize();
            // Each axis is tested only when its limit is positive and the read size is positive,
            // so a 0x0 size from a failed read never fails this check.
            return this.context.maxImageWidth.getValue() > 0L && this.imageSize.width > 0 && (long)this.imageSize.width > this.context.maxImageWidth.getValue() || this.context.maxImageHeight.getValue() > 0L && this.imageSize.height > 0 && (long)this.imageSize.height > this.context.maxImageHeight.getValue();
        }
    }

    private boolean isTooSmallDimensions() {
        if(this.context.minImageWidth.getValue() <= 0L && this.context.minImageHeight.getValue() <= 0L) {
            return false;
        } else {
            this.loadImageSize();
            // Same per-axis rule for the minimums; a 0x0 size passes.
            return this.context.minImageWidth.getValue() > 0L && this.imageSize.width > 0 && (long)this.imageSize.width < this.context.minImageWidth.getValue() || this.context.minImageHeight.getValue() > 0L && this.imageSize.height > 0 && (long)this.imageSize.height < this.context.minImageHeight.getValue();
        }
    }

    @Override
    public final void release() {
        Job task;
        for(Iterator iterator = this.thumbnailTasks.values().iterator(); iterator.hasNext(); this.context.imagingBridge.cancel(task)) {
            task = (Job)iterator.next();
        }

        this.thumbnailImages.clear();
        super.release();
    }

    public final int getResolutionX() {
        this.loadResolution();
        return this.resolution.x;
    }

    public final int getResolutionY() {
        this.loadResolution();
        return this.resolution.y;
    }

    public final int getWidth() {
        this.loadImageSize();
        return this.imageSize.width;
    }

    public final int getHeight() {
        this.loadImageSize();
        return this.imageSize.height;
    }

    public final String getComment() {
        return this.comment;
    }

    public final void setComment(String value) {
        this.comment = value != null?value.substring(0, Math.min(value.length(), 4096)):"";
    }

    public final boolean hasTitle() {
        return this.title != null;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        String value;
        if(title != null && title.length() > 0) {
            value = title;
        } else {
            value = null;
        }

        if(value != null && value.length() > this.context.descriptionEditorMaxTextLength.getValue()) {
            value = value.substring(0, this.context.descriptionEditorMaxTextLength.getValue());
        }

        if(this.title != value) {
            this.title = value;
            this.notifyListeners();
        }
    }

    public final void setLabel(String label) {
        this.label = label;
        this.notifyListeners();
    }

    @Override
    public final String getTooltip() {
        return this.label;
    }

    @Override
    public final String getSubtitle() {
        this.loadImageSize();
        return this.imageSize.width > 0 && this.imageSize.height > 0?String.format("%1$d x %2$d", new Object[]{Integer.valueOf(this.imageSize.width), Integer.valueOf(this.imageSize.height)}):"";
    }

    public final UploaderConfig getSettings() {
        return this.context;
    }

    private void loadResolution() {
        // Reads the DPI once. The fallback is skipped when the width reads as 0, so such files
        // keep whatever the reader returned.
        if(this.resolution == null) {
            this.resolution = ImageInfo.getDpi(this.file);
            // fall back to 72 dpi when the file carries no usable resolution
            if(this.getWidth() > 0 && (this.resolution.x <= 0 || this.resolution.y <= 0)) {
                this.resolution.setLocation(72, 72);
            }
        }

    }

    private void loadImageSize() {
        // Reads dimensions once. Any exception yields 0x0, so later width and height checks see
        // zeros instead of throwing. The crop is then reset to the full image.
        if(this.imageSize == null) {
            try {
                this.imageSize = ImageInfo.readDimensions(this.file);
            } catch (Exception e) {
                this.imageSize = new Dimension(0, 0);
            }

            this.cropRect = new Rectangle(this.imageSize);
        }

    }

    @Override
    public final void onPaneChanged(ThumbnailType paneType) {
        // Invalidates the cached image for that pane by storing null, so the next getPaneImage
        // rebuilds it.
        this.thumbnailImages.put(paneType, null);
    }

    /**
     * Makes sure a thumbnail for the pane type exists or is on its way. It returns at once when
     * one is cached. Otherwise it tries to derive one from another cached thumbnail, and only when
     * that fails does it queue the type's task.
     */
    @Override
    public final void onPaneRemoved(ThumbnailType paneType) {
        Dimension targetSize = new Dimension(this.context.getThumbnailSize(paneType), this.context.getThumbnailSize(paneType));
        if(paneType == null || this.thumbnailImages.get(paneType) != null) {
            return;
        }

        if(paneType == ThumbnailType.ListIcon || paneType == ThumbnailType.FolderPaneTileThumbnail || paneType == ThumbnailType.UploadPaneTileThumbnail) {
            // small views: scale down an existing larger thumbnail
            ThumbnailType[] types = ThumbnailType.values();
            int count = types.length;

            for(int i = 0; i < count; ++i) {
                ThumbnailType type = types[i];
                BufferedImage image = (BufferedImage)this.thumbnailImages.get(type);
                // Takes the first type, in enum order, whose configured size is at least the
                // target and which has a cached image. That image is scaled down with a Fit resize
                // at Medium quality; for example, a 48-pixel target can come from a cached
                // 120-pixel thumbnail.
                if(targetSize.width <= this.context.getThumbnailSize(type) && image != null) {
                    Dimension scaledSize = ImageUtils.resolveTargetDimension(com.lannefen.imageuploader.util.ResizeMode.Fit, 0, targetSize, new Dimension(image.getWidth(), image.getHeight()));
                    this.thumbnailImages.put(paneType, ImageUtils.resizeImage(image, scaledSize.width, scaledSize.height, ResizeQuality.Medium));
                    break;
                }
            }
        } else {
            // other views: reuse a thumbnail of exactly the same size
            ThumbnailType[] types = ThumbnailType.values();
            int count = types.length;

            for(int i = 0; i < count; ++i) {
                ThumbnailType type = types[i];
                BufferedImage image = (BufferedImage)this.thumbnailImages.get(type);
                // Only an exact configured-size match is shared, and the same BufferedImage object
                // is then stored under both types.
                if(targetSize.width == this.context.getThumbnailSize(type) && image != null) {
                    this.thumbnailImages.put(paneType, image);
                    break;
                }
            }
        }

        Job task = (Job)this.thumbnailTasks.get(paneType);
        // Queues only when nothing could be reused and the task's state is not 2;
        // ThumbnailTask.run sets status 2 when decoding returns no image.
        if(this.thumbnailImages.get(paneType) == null && task.getState() != 2) {
            task.setState(-1);
            this.context.imagingBridge.enqueue(task);
        }

    }

    @Override
    public final BufferedImage getPaneImage(ThumbnailType paneType) {
        // Calls onPaneRemoved to fill or queue the thumbnail, then returns what is cached now,
        // which is null until a queued task finishes.
        this.onPaneRemoved(paneType);
        return (BufferedImage)this.thumbnailImages.get(paneType);
    }

    @Override
    public final BufferedImage getThumbnailImage(Dimension size) {
        if(this.thumbnailImages.get(ThumbnailType.ExtraThumbnail) != null && this.extraThumbnailSize.equals(size)) {
            return (BufferedImage)this.thumbnailImages.get(ThumbnailType.ExtraThumbnail);
        }

        this.thumbnailImages.put(ThumbnailType.ExtraThumbnail, null);
        // The unswapped size is saved here, and ThumbnailTask decodes to it.
        this.extraThumbnailSize.setSize(size);
        // Cached thumbnails are stored already rotated, so for 90 or 270 degrees the argument's
        // sides are swapped in place; for example, 200x100 at 90 degrees looks for 100x200. The
        // caller's Dimension is modified.
        if(this.getRotation() % 180 != 0) {
            size.setSize(size.height, size.width);
        }

        Iterator iterator = this.thumbnailImages.values().iterator();

        while(iterator.hasNext()) {
            BufferedImage image = (BufferedImage)iterator.next();
            if(image != null && size.width == image.getWidth() && size.height == image.getHeight()) {
                this.thumbnailImages.put(ThumbnailType.ExtraThumbnail, image);
                break;
            }
        }

        Job task = (Job)this.thumbnailTasks.get(ThumbnailType.ExtraThumbnail);
        if(this.thumbnailImages.get(ThumbnailType.ExtraThumbnail) == null && task.getState() != 2) {
            task.setState(-1);
            this.context.imagingBridge.enqueue(task);
        }

        return (BufferedImage)this.thumbnailImages.get(ThumbnailType.ExtraThumbnail);
    }

    @Override
    public final boolean applyAction(UploadBatch batch) {
        // A completely cancelled batch accepts nothing more.
        if(batch.getStatus() == ProcessResult.CancelCompletely) {
            return false;
        }

        ValueHolder result = new ValueHolder();
        // Invalid items are reported with their reason but do not stop the batch, unlike the count
        // and total-size limits below, which also set Break.
        if(!this.validateWith(result)) {
            batch.reportError((UploadErrorKind)result.value, this);
            return false;
        }

        // The limit is reached when the batch already holds maxFileCount items; for example, a
        // limit of 10 rejects the eleventh item.
        if(this.context.maxFileCount.getValue() > 0L && (long)batch.getCount() >= this.context.maxFileCount.getValue()) {
            batch.reportError(UploadErrorKind.MaxFileCount, this);
            batch.setStatus(ProcessResult.Break);
            return false;
        }

        // Rejects a file when adding it would exceed the total; for example, a 100-byte limit with
        // 95 queued rejects 6 bytes but accepts 5.
        if(this.context.maxTotalFileSize.getValue() > 0L && batch.getTotalSize() + this.fileSize > this.context.maxTotalFileSize.getValue()) {
            batch.reportError(UploadErrorKind.MaxTotalFileSize, this);
            batch.setStatus(ProcessResult.Break);
            return false;
        }

        batch.addItem(this);
        return true;
    }

    @Override
    protected final void onPaneShown(ThumbnailType paneType) {
        ItemListener listener;
        for(Iterator iterator = this.listeners.iterator(); iterator.hasNext(); listener.onItemChanged(this)) {
            listener = (ItemListener)iterator.next();
        }

    }

    @Override
    public final void load() {
        String[] command = null;
        if(Platform.isWindows) {
            // open the file with its associated application
            try {
                if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                    Desktop.getDesktop().open(this.getFile().getAbsoluteFile());
                }
            } catch (IOException e) {
                ;
            } catch (IllegalArgumentException e) {
                ;
            }

            // Returns here so the exec path below runs only on Mac.
            return;
        } else if(Platform.isMac) {
            command = new String[]{"open", this.getFile().getAbsolutePath()};
        }

        try {
            if(command != null) {
                Runtime.getRuntime().exec(command);
            }
        } catch (IOException e) {
            ;
        }

    }
}
