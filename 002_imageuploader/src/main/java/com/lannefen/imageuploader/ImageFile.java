/*
 * Represents one image file picked for upload and holds its editing state: user rotation on top of
 * the rotation read from the file, crop area, caption, comment and stored path. It also keeps a
 * per-ThumbnailKind thumbnail cache. Image size, resolution, file rotation, color space and
 * formatted size are read lazily on first use and then cached in fields. Thumbnail requests first
 * reuse or scale an image already in the cache, and otherwise queue that kind's ThumbnailGenerator
 * task on the shared TaskQueue. Edits that change the image notify item listeners. Validation
 * applies the size, dimension, color-space and name-filter limits from UploaderConfig, and addTo
 * adds the batch count and total-size limits before putting the file into an UploadBatch.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.gui.editor.crop.CropGeometry;
import com.lannefen.imageuploader.imaging.ImageInfo;
import com.lannefen.imageuploader.imaging.ImageLoader;
import com.lannefen.imageuploader.imaging.ImageScaler;
import com.lannefen.imageuploader.imaging.StreamReader;
import com.lannefen.imageuploader.tasks.Task;
import com.lannefen.imageuploader.tasks.TaskQueue;
import com.lannefen.imageuploader.util.Closer;
import com.lannefen.imageuploader.util.InputValidator;
import com.lannefen.imageuploader.util.ResultHolder;
import com.lannefen.imageuploader.util.ScaleOptions;
import com.lannefen.imageuploader.util.ThumbnailSizeMode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;

public final class ImageFile extends ImageItem {

    /**
     * Cache of thumbnails per ThumbnailKind; a null value means that kind has to be derived or
     * generated again.
     */
    EnumMap thumbnails;
    /**
     * One generator task per kind, created once in the constructor; that same object is reset,
     * queued and removed on every request.
     */
    private EnumMap thumbnailTasks;
    /**
     * Size passed to the last getThumbnail(Dimension) call, stored before any rotation swap so
     * that a repeated call with the same size hits the cached ExtraThumbnail.
     */
    Dimension lastRequestedSize;
    private boolean thumbnailsActive;
    /**
     * Gate for isEditable; while false, setBaseRotation stores the angle as given.
     */
    boolean initialized;
    private String formattedSize;
    private String storedPath;
    private String displayPath;
    private String comment;
    private String caption;
    private ColorSpace colorSpace;
    private int rotation;
    /**
     * -1 means not read yet; getRotation fills it once.
     */
    private int exifRotation;
    /**
     * Crop rectangle in image pixels; it is replaced by the full image bounds when the image size
     * is first read.
     */
    private Rectangle cropArea;
    /**
     * Stays null until ensureImageSize runs; it is 0x0 when reading the size failed.
     */
    private Dimension imageSize;
    private Point resolution;
    /**
     * When true, activating thumbnails keeps the cache instead of clearing it.
     */
    boolean preserveThumbnails;

    public ImageFile(File file, UploaderConfig config) {
        super(file, config);
        this.thumbnails = new EnumMap<ThumbnailKind, BufferedImage>(ThumbnailKind.class);
        this.thumbnailTasks = new EnumMap
                (ThumbnailKind.class);
        this.lastRequestedSize = new Dimension(0, 0);
        this.initialized = false;
        this.thumbnailsActive = false;
        this.formattedSize = null;
        this.storedPath = null;
        this.displayPath = null;
        this.comment = "";
        this.caption = null;
        this.colorSpace = ColorSpace.Undefined;
        this.rotation = 0;
        this.exifRotation = -1;
        this.cropArea = new Rectangle();
        this.imageSize = null;
        this.resolution = null;
        this.preserveThumbnails = false;
        // Runs last so that every kind has a task before any request; requestThumbnail and
        // getThumbnail use the task without a null check.
        this.initThumbnailTasks();
    }

    @Override
    public final ImageFile asImageFile() {
        return this;
    }

    private void initThumbnailTasks() {
        for (ThumbnailKind thumbnailKind : ThumbnailKind.values()) {
            thumbnailTasks.put(thumbnailKind, new ThumbnailGenerator
                    (this, thumbnailKind));
        }
    }


    /**
     * Returns the source untouched when it is null or the file isn't editable, so callers can pass
     * cached thumbnails without checking them.
     */
    final BufferedImage rotateImage(BufferedImage source, int rotation) {
        if (source != null && this.isEditable()) {
            return ImageScaler.rotate(source, rotation);
        }
        return source;
    }

    /**
     * Total angle is the user rotation plus the file rotation, normalized. The file rotation is
     * read once through StreamReader only when settings.allowSelectAll is true; otherwise it is
     * fixed at 0.
     */
    public final int getRotation() {
        if (exifRotation == -1) {
            if (settings.allowSelectAll.getValue()) {
                exifRotation = StreamReader.readRotation(file);
            } else {
                exifRotation = 0;
            }
        }
        return Closer.normalizeAngle(rotation + exifRotation);
    }

    /**
     * Reaches the requested total by shifting only the user part. Example: file rotation 90, user
     * rotation 0, request 180 gives diff 90, so the user rotation becomes 90 and getRotation then
     * sums to 180. Cached thumbnails are rotated by the diff instead of being regenerated.
     */
    public final void setRotation(int rotation) {
        if (!this.isEditable()) return;
        rotation = Closer.normalizeAngle(rotation);
        int diff = rotation - getRotation();
        if (diff == 0) {
            return;
        }
        this.rotation = Closer.normalizeAngle(this.rotation + diff);
        // Replacing the value of an existing key is not a structural change to an EnumMap, so
        // putting values while iterating its key set is allowed.
        Iterator iterator = thumbnails.keySet().iterator();
        while (iterator.hasNext()) {
            ThumbnailKind key = (ThumbnailKind) iterator.next();
            BufferedImage sourceImage = (BufferedImage) thumbnails.get(key);
            if (sourceImage != null) {
                thumbnails.put(key, rotateImage(sourceImage, diff));
                // Listeners get one itemChanged call for each thumbnail that was rotated.
                onUnknownEvent(key);
            }
        }
    }

    /**
     * Before initialization the raw angle is stored with no diffing and no thumbnail rotation;
     * afterwards the call behaves like setRotation.
     */
    public final void setBaseRotation(int rotation) {
        if (initialized) {
            setRotation(rotation);
        } else {
            this.rotation = rotation;
        }
    }

    /**
     * Returns a copy, so callers can only change the crop through setCropArea.
     */
    public final Rectangle getCropArea() {
        return new Rectangle(cropArea);
    }

    public final String getCropAreaText() {
        return String.format("%d,%d,%d,%d",
                new Object[]{cropArea.x, cropArea.y, cropArea.width, cropArea.height});
    }

    /**
     * A zero width or height resets the crop to the whole image; any other area is clipped to the
     * image bounds. getWidth runs ensureImageSize first, so its lazy full-image crop cannot
     * overwrite the value set here later.
     */
    public final void setCropArea(Rectangle area) {
        if (area.width == 0 || area.height == 0) {
            cropArea = new Rectangle(getWidth(), getHeight());
        } else {
            cropArea = CropGeometry.clip(area, new Rectangle(getWidth(), getHeight()));
        }
        notifyListeners();
    }

    public final boolean isCropped() {
        // Forces the lazy size read before the comparison; that read also sets cropArea to the
        // full bounds.
        ensureImageSize();
        if (!cropArea.equals
                (new Rectangle
                        (this.getWidth
                                (), this.getHeight()))) {
            return true;
        }
        return false;
    }

    /**
     * Activating drops cached thumbnails unless preserveThumbnails is set, so they are rebuilt on
     * the next request. Deactivating sets each generator task's state to -1. Passing the current
     * value does nothing.
     */
    public final void setThumbnailsActive(boolean active) {
        if (active == thumbnailsActive) {
            return;
        }
        if (active) {
            if (!preserveThumbnails) thumbnails.clear();
        } else {
            Iterator iterator = thumbnailTasks.values().iterator();
            while (iterator.hasNext()) {
                Task task = (Task) iterator.next();
                task.setState(-1);
            }
        }
        thumbnailsActive = active;
    }

    @Override
    public final String getFormattedSize() {
        // Computed on the first call only; later changes to fileSize or kbText are not reflected.
        if (formattedSize == null) {
            formattedSize = Closer.formatSize(fileSize, settings.kbText.getString());
        }
        return formattedSize;
    }

    @Override
    public final String getInfoText() {
        // Any base text is separated from the size by two spaces; a null base gives the size
        // alone.
        String text = super.getInfoText();
        if (text != null) {
            text = text + "  ";
        } else {
            text = "";
        }
        text = text + getFormattedSize();
        return text;
    }

    /**
     * Each segment is escaped on its own and the segments are joined with backslashes, so segments
     * a, b and c give a\b\c before escaping. A null path leaves the previous displayPath in place.
     */
    protected final void setStoredPath(String storedPath) {
        this.storedPath = storedPath;
        if (storedPath != null) {
            StringBuilder displayPath = new StringBuilder();
            // Path segments of the stored path are joined by a fixed separator token.
            String[] pathItems = this.storedPath.split("1s13b---k999");
            for (int i = 0; i < pathItems.length; i++) {
                displayPath.append(Closer.escape(pathItems[i]));
                if (i < pathItems.length - 1) {
                    displayPath.append('\\');
                }
            }
            this.displayPath = displayPath.toString();
        }
    }

    /**
     * Falls back to the escaped file name; ImageFileSnapshot compares the two to decide whether a
     * stored path was set.
     */
    protected final String getStoredPath() {
        return (this.storedPath == null) ? this.getEscapedName() : this
                .storedPath;
    }

    public final String getDisplayPath() {
        return (this.displayPath != null) ? this.displayPath : this
                .getEscapedName();
    }

    public final String getEscapedName() {
        return Closer.escape(this.file.getName());
    }

    /**
     * Runs the same checks as the overload below without recording a reason; any single failing
     * check rejects the file.
     */
    @Override
    public final boolean isAllowed() {
        if (this.isTooLarge() || this.isTooSmall() || this.isCmyk() || this
                .isDimensionsTooLarge() || this.isDimensionsTooSmall() ||
                !settings.includeFilter.matches(this.file.getName()) || settings.excludeFilter.matches(this.file
                .getName())) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isAllowed(ResultHolder cache) {
        if (cache == null) {
            return this.isAllowed();
        }
        // Checks run in a fixed order and only the first failure is recorded, so a file failing
        // both isTooLarge and isCmyk reports IsTooBig. The name must match includeFilter and must
        // not match excludeFilter.
        boolean valid = false;
        if (this.isTooLarge()) {
            cache.value = FileValidationError.IsTooBig;
        } else if (this.isTooSmall()) {
            cache.value = FileValidationError.IsTooSmall;
        } else if (this.isCmyk()) {
            cache.value = FileValidationError.ImageIsCmyk;
        } else if (this.isDimensionsTooLarge()) {
            cache.value = FileValidationError.ImageIsTooLarge;
        } else if (this.isDimensionsTooSmall()) {
            cache.value = FileValidationError.ImageIsTooSmall;
        } else if (settings.includeFilter.matches(this.file.getName()) && !settings.excludeFilter.matches(this.file
                .getName())) {
            valid = true;
        } else {
            cache.value = FileValidationError.FileNameIsNotAllowed;
        }
        return valid;
    }

    @Override
    public final boolean isEditable() {
        // Editing needs both initialization and passing validation; setRotation and rotateImage
        // rely on this gate.
        return this.initialized && this.isAllowed();
    }

    @Override
    public final boolean isUploadable() {
        return this.isAllowed();
    }

    /**
     * A limit of 0 or less disables the check; for example, totalBytesLimit 1000 with a fileSize
     * of 1500 is too large. isTooSmall works the same way with uploadBytesLimit.
     */
    private boolean isTooLarge() {
        if (settings.totalBytesLimit.getValue() > 0
                && fileSize > settings.totalBytesLimit.getValue()) {
            return true;
        }
        return false;
    }

    private boolean isTooSmall() {
        if (settings.uploadBytesLimit.getValue() > 0
                && fileSize < settings.uploadBytesLimit.getValue()) {
            return true;
        }
        return false;
    }

    /**
     * Skipped entirely when settings.showFolders is true; otherwise the file is probed through
     * ImageLoader once and the result is cached in colorSpace.
     */
    private boolean isCmyk() {
        if (settings.showFolders.getValue()) {
            return false;
        }
        if (colorSpace == ColorSpace.Undefined) {
            if (ImageLoader.isDecodable(file)) {
                colorSpace = ColorSpace.Cmyk;
            } else {
                colorSpace = ColorSpace.NonCmyk;
            }
        }
        if (colorSpace == ColorSpace.Cmyk) {
            return true;
        }
        return false;
    }

    /**
     * Returns early without reading the size when both limits are 0 or less. Each limit is
     * disabled when it is 0 or less, and an unknown size of 0 never fails. Example: maxWidth 1000,
     * maxHeight 0 and a 1200x800 image fail on width.
     */
    private boolean isDimensionsTooLarge() {
        if (settings.maxWidth.getValue() <= 0 && settings.maxHeight.getValue() <= 0) {
            return false;
        }
        this.ensureImageSize();
        return (settings.maxWidth.getValue() > 0
                && imageSize.width > 0 && imageSize.width > settings.maxWidth.getValue()) ||
                (settings.maxHeight.getValue() > 0
                        && imageSize.height > 0 && imageSize.height > settings.maxHeight.getValue());
    }

    /**
     * Mirrors the check above with minWidth and minHeight; for example, minWidth 800 with an image
     * 640 pixels wide fails.
     */
    private boolean isDimensionsTooSmall() {
        if (settings.minWidth.getValue() <= 0 && settings.minHeight.getValue() <= 0) {
            return false;
        }
        this.ensureImageSize();
        return (settings.minWidth.getValue() > 0
                && imageSize.width > 0 && imageSize.width < settings.minWidth.getValue()) ||
                (settings.minHeight.getValue() > 0
                        && imageSize.height > 0 && imageSize.height < settings.minHeight.getValue());
    }

    @Override
    public final void clearListeners() {
        // Pending generator tasks are taken off the shared queue and the cached images are dropped
        // before the base class clears its listeners.
        Iterator iterator = this.thumbnailTasks.values().iterator();
        while (iterator.hasNext()) {
            Task task = (Task) iterator.next();
            TaskQueue.getInstance().remove(task);
        }
        this.thumbnails.clear();
        super.clearListeners();
    }

    public final int getResolutionX() {
        this.ensureResolution();
        return this.resolution.x;
    }

    public final int getResolutionY() {
        this.ensureResolution();
        return this.resolution.y;
    }

    public final int getWidth() {
        this.ensureImageSize();
        return this.imageSize.width;
    }

    public final int getHeight() {
        this.ensureImageSize();
        return this.imageSize.height;
    }

    public final String getComment() {
        return this.comment;
    }

    public final void setComment(String comment) {
        // Null becomes an empty string; longer comments are cut to their first 4096 characters.
        this.comment = ((comment != null) ? comment.substring(0, Math.min
                (comment
                        .length
                                (), 4096)) : "");
    }

    public final boolean hasCaption() {
        return this.caption != null;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final void setCaption(String caption) {
        // An empty string counts as no caption; longer captions are cut to
        // settings.maxThumbnailSize characters.
        caption = ((caption != null && caption.length() > 0) ? caption : null);
        if (caption != null && caption.length() > settings.maxThumbnailSize.getValue()) {
            caption = caption.substring(0, settings.maxThumbnailSize.getValue());
        }
        if (this.caption != caption) {
            this.caption = caption;
            this.notifyListeners();
        }
    }

    @Override
    public final String getDimensionsText() {
        this.ensureImageSize();
        // Returns empty text when the size could not be read, which leaves it at 0x0.
        if (imageSize.width > 0 && imageSize.height > 0) {
            return String.format("%1$d x %2$d",
                    imageSize.width, imageSize.height);
        }
        return "";
    }

    public final UploaderConfig getSettings() {
        return settings;
    }

    private void ensureResolution() {
        if (resolution != null) {
            return;
        }
        // A missing or non-positive resolution defaults to 72x72, but only when the image width is
        // known (above 0); getWidth may trigger the size read here.
        resolution = ImageInfo.getResolution(file);
        if (this.getWidth() > 0 && (resolution.x <= 0 || resolution.y <= 0)) {
            resolution.setLocation
                    (72, 72);
        }
    }

    private void ensureImageSize() {
        if (imageSize != null) {
            return;
        }
        // Any failure gives 0x0, which the dimension checks and getDimensionsText treat as
        // unknown.
        try {
            imageSize = ImageInfo.getImageSize(file);
        } catch (Exception e) {
            imageSize = new Dimension(0, 0);
        }
        // The crop starts as the full image; setCropArea narrows it later.
        cropArea = new Rectangle(imageSize);
    }


    @Override
    public final void resetThumbnail(ThumbnailKind kind) {
        // Clearing the slot makes the next request derive or regenerate this kind.
        thumbnails.put(kind, null);
    }

    @Override
    public final void requestThumbnail(ThumbnailKind kind) {
        BufferedImage sourceImg;
        // Thumbnails are square, with the configured edge length for the kind.
        Dimension thumbSize = new Dimension(settings.getThumbnailSize
                (kind), settings.getThumbnailSize(kind));

        if (kind != null && thumbnails.get(kind) == null) {
            // ListIcon and TileThumbnail are scaled down from the first cached kind, in enum
            // order, whose configured size is at least as large; for example, a 32 ListIcon can
            // come from a 128 FolderPaneThumbnail.
            if (kind == ThumbnailKind.ListIcon || kind == ThumbnailKind.TileThumbnail) {
                for (ThumbnailKind key : ThumbnailKind.values()) {
                    sourceImg = (BufferedImage) thumbnails.get(key);
                    if (thumbSize.width <= settings.getThumbnailSize
                            (key) && sourceImg != null) {
                        thumbSize = ImageScaler.fitSize
                                (ThumbnailSizeMode.Fit, 0, thumbSize, new Dimension
                                        (sourceImg.getWidth(), sourceImg.getHeight()));
                        thumbnails.put(kind, ImageScaler.resize
                                (sourceImg, thumbSize.width, thumbSize.height, ScaleOptions.Medium));
                        break;
                    }
                }
            } else {
                // Other kinds reuse a cached image unchanged, and only when some kind has exactly
                // the same configured size.
                for (ThumbnailKind key : ThumbnailKind.values()) {
                    sourceImg = (BufferedImage) thumbnails.get(key);
                    if (thumbSize.width == settings.getThumbnailSize
                            (key) && sourceImg != null) {
                        thumbnails.put(kind, sourceImg);
                        break;
                    }
                }
            }

            // If nothing could be reused, the task is reset and queued unless its state is 2, so a
            // task in that state is not queued a second time.
            Task task = (Task) thumbnailTasks.get(kind);
            if (thumbnails.get(kind) == null
                    && task.getState() != 2) {
                task.setState(-1);
                TaskQueue.getInstance().add(task);
            }
        }
    }

    @Override
    public final BufferedImage getThumbnail(ThumbnailKind kind) {
        // May return null while the queued task is still running, so callers must handle a missing
        // image.
        this.requestThumbnail(kind);
        return (BufferedImage) thumbnails.get(kind);
    }

    @Override
    public final BufferedImage getThumbnail(Dimension dimension) {
        // The ExtraThumbnail slot is reused only for exactly the size requested last time.
        if (thumbnails.get(ThumbnailKind.ExtraThumbnail) != null
                && lastRequestedSize.equals(dimension)) {
            return (BufferedImage) thumbnails.get(ThumbnailKind
                    .ExtraThumbnail);
        }

        // Stored before the swap below, so the cache test above compares unrotated sizes.
        lastRequestedSize.setSize(dimension);
        thumbnails.put(ThumbnailKind.ExtraThumbnail, null);
        // At 90 or 270 degrees width and height are swapped on the caller's own Dimension object;
        // for example, a request for 200x100 at 90 degrees looks for a 100x200 image.
        if (this.getRotation() % 180 != 0) {
            dimension.setSize(dimension.height, dimension.width);
        }

        // Any cached thumbnail with exactly that pixel size is reused as the ExtraThumbnail.
        for (BufferedImage temp : (Collection<BufferedImage>) thumbnails.values()) {
            if (temp != null && dimension.width == temp.getWidth()
                    && dimension.height == temp.getHeight()) {
                thumbnails.put(ThumbnailKind.ExtraThumbnail, temp);
                break;
            }
        }
        Task task = (Task) thumbnailTasks.get(ThumbnailKind
                .ExtraThumbnail);
        if (thumbnails.get(ThumbnailKind.ExtraThumbnail) == null
                && task.getState() != 2) {
            task.setState(-1);
            TaskQueue.getInstance().add(task);
        }
        return (BufferedImage) thumbnails.get(ThumbnailKind
                .ExtraThumbnail);
    }


    @Override
    public final boolean addTo(UploadBatch batch) {
        // A cancelled batch rejects silently. A Break status does not stop this method, so later
        // files are still validated and reported.
        if (batch.getStatus() == AddFileResult.CancelCompletely) {
            return false;
        }
        ResultHolder validationInfo = new ResultHolder();
        // Validation failures are reported but leave the batch status unchanged.
        if (!isAllowed(validationInfo)) {
            batch.reportError((FileValidationError) validationInfo.value, this);
            return false;
        }
        // The count includes the files the owning pane already held when the batch was created;
        // reaching settings.fileSizeLimit sets Break.
        if (settings.fileSizeLimit.getValue() > 0
                && batch.getFileCount() >= settings.fileSizeLimit.getValue()) {
            batch.reportError(FileValidationError.MaxFileCount, this);
            batch.setStatus(AddFileResult.Break);
            return false;
        }
        // Example: with a limit of 10,000,000 bytes, a batch holding 9,000,000 and a
        // 2,000,000-byte file, the total of 11,000,000 is over the limit, so the file is rejected
        // and Break is set.
        if (settings.downloadBytesLimit.getValue() > 0 && batch.getTotalFileSize
                () + fileSize > settings.downloadBytesLimit.getValue()) {
            batch.reportError(FileValidationError.MaxTotalFileSize, this);
            batch.setStatus(AddFileResult.Break);
            return false;
        } else {
            batch.addFile(this);
        }
        return true;
    }

    @Override
    protected final void onUnknownEvent(ThumbnailKind kind) {
        // Every listener gets itemChanged, whichever kind changed.
        for (ItemListener listener : (ArrayList<ItemListener>) listeners) {
            listener.itemChanged(this);
        }
    }

    // Opens the file with the default application of the operating system.
    @Override
    public final void open() {
        // args stays null on systems that are neither Windows nor macOS, and the method then does
        // nothing.
        String[] args = null;
        if (InputValidator.isWindows) {
            args = new String[3];
            args[0] = "cmd.exe";
            args[1] = "/c";
            String original = getFile().getAbsolutePath();
            // Splits on both slash kinds and quotes each segment that holds a space or an
            // ampersand, so cmd.exe neither breaks the path nor chains commands at them. The
            // segments are rejoined with backslashes, so C:\My Pics\a.jpg becomes C:\"My
            // Pics"\a.jpg.
            String[] pieces = original.split("(\\\\|/)");
            for (int i = 0; i < pieces.length; i++)
                if (pieces[i].contains(" ") || pieces[i].contains("&"))
                    pieces[i] = "\"" + pieces[i] + "\"";
            StringBuilder resultBuild = new StringBuilder(original.length() << 1);
            for (int i = 0; i < pieces.length; i++) {
                resultBuild.append(pieces[i]);
                if (i < pieces.length - 1) {
                    resultBuild.append("\\");
                }
            }
            args[2] = resultBuild.toString();
        } else if (InputValidator.isMac) {
            args = new String[2];
            args[0] = "open";
            args[1] = getFile().getAbsolutePath();
        }
        if (args == null) {
            return;
        }
        try {
            // If the process cannot be started, the IOException is caught and the call returns
            // normally.
            Runtime.getRuntime().exec(args);
        } catch (IOException e) {
        }
    }

}
