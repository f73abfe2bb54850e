/*
 * Holds one file shown in a thumbnail list, with lazily filled metadata, pixel sizes and three
 * cached images: regular, small and an arbitrary requested size. Getters such as getImage, getIcon
 * and getSizedImage return what is cached and, when the matching task's status is -1, put that
 * task at the front of the shared TaskScheduler. When a task finishes it fills the field, applies
 * rotation and fires item event 2 so listeners can repaint. Each image records the angle already
 * applied to it, so rotateImage only turns it by the difference. Limits from the PropertyManager
 * decide whether loading and previews are allowed at all.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.codecs.ExifIptcReader;
import com.lannefen.imageuploader.codecs.FileIconCache;
import com.lannefen.imageuploader.codecs.FormatRecognizer;
import com.lannefen.imageuploader.codecs.ImageThumbnails;
import com.lannefen.imageuploader.interfaces.ItemProcessedListener;
import com.lannefen.imageuploader.propertymanagement.DateFormats;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.propertymanagement.paneitem.PaneItemStyle;
import com.lannefen.imageuploader.threads.PriorityUploadTask;
import com.lannefen.imageuploader.threads.TaskScheduler;
import com.lannefen.imageuploader.threads.ThreadTask;
import com.lannefen.imageuploader.threads.UploadTask;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.FilePath;
import com.lannefen.imageuploader.tools.ImageDimensions;
import com.lannefen.imageuploader.tools.ImageUsage;
import com.lannefen.imageuploader.tools.ImageUtil;
import com.lannefen.imageuploader.windows.ThumbnailPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

public class ItemHolder
{
    /**
     * Always null in this class, so the parent branches in isChecked, isMarked and setSelected
     * only apply where this is overridden.
     */
    public ItemHolder getParent() {
        return null;
    }
    
    public void onParentChanged(final ItemHolder itemHolder) {
    }
    
    public boolean isAvailable() {
        return true;
    }
    
    /**
     * With resizing enabled the loaders get ImageUsage.Use; otherwise they get
     * ImageUsage.ProportionalOnly.
     */
    final ImageUsage getResizeMode() {
        return this.properties.isResizeEnabled() ? ImageUsage.Use : ImageUsage.ProportionalOnly;
    }
    
    /**
     * Resets every field to its default, then takes the length and path of the file, sets fileKind
     * to 1 for files ErrorReporter.isSpecialFile accepts, creates the tasks and reads the pixel
     * dimensions eagerly through loadSize.
     */
    public ItemHolder(final File file, final PropertyManager properties) {
        this.paneItem = new PaneItemStyle();
        this.itemType = 0;
        this.folder = false;
        this.displayMode = UploadState.Normal;
        this.listeners = new EventListenerList();
        this.path = "";
        this.displayName = "";
        this.caption = "";
        this.typeName = "";
        this.tempDirectory = "";
        this.tag = "";
        this.note = "";
        this.lastModified = -1L;
        this.lastModifiedText = "";
        this.fileSize = -1L;
        this.icon = null;
        this.image = null;
        this.smallImage = null;
        this.sizedImage = null;
        this.requestedSize = new Dimension(-1, -1);
        this.checked = false;
        this.marked = false;
        this.locked = false;
        this.flagged = false;
        this.previewEnabled = true;
        this.rotation = 0;
        this.exifRotation = -1;
        this.imageRotation = 0;
        this.smallRotation = 0;
        this.sizedRotation = 0;
        this.fileKind = 0;
        this.formatCode = 0;
        this.imageSize = new Dimension(0, 0);
        this.sizeLoaded = false;
        this.originalSize = new Dimension(0, 0);
        this.originalSizeLoaded = false;
        this.properties = null;
        this.pathInfo = null;
        this.isDetached = false;
        this.animated = false;
        this.animatedChecked = false;
        this.imagesReleased = false;
        this.tempDirectory = ErrorReporter.getTempDirectory();
        this.file = file;
        if (this.file != null) {
            this.fileSize = this.file.length();
            this.path = file.getPath();
        }
        if (ErrorReporter.isSpecialFile(this.file)) {
            this.fileKind = 1;
        }
        else {
            this.fileKind = 0;
        }
        this.setProperties(properties);
        this.initTasks();
        this.loadSize();
    }
    
    /**
     * Same as the file constructor, but also keeps a FilePath. Precondition: when pathInfo is null
     * the file must not be null, because a FilePath is then built from its parent directory.
     */
    public ItemHolder(final File file, final FilePath pathInfo, final PropertyManager properties) {
        this.paneItem = new PaneItemStyle();
        this.itemType = 0;
        this.folder = false;
        this.displayMode = UploadState.Normal;
        this.listeners = new EventListenerList();
        this.path = "";
        this.displayName = "";
        this.caption = "";
        this.typeName = "";
        this.tempDirectory = "";
        this.tag = "";
        this.note = "";
        this.lastModified = -1L;
        this.lastModifiedText = "";
        this.fileSize = -1L;
        this.icon = null;
        this.image = null;
        this.smallImage = null;
        this.sizedImage = null;
        this.requestedSize = new Dimension(-1, -1);
        this.checked = false;
        this.marked = false;
        this.locked = false;
        this.flagged = false;
        this.previewEnabled = true;
        this.rotation = 0;
        this.exifRotation = -1;
        this.imageRotation = 0;
        this.smallRotation = 0;
        this.sizedRotation = 0;
        this.fileKind = 0;
        this.formatCode = 0;
        this.imageSize = new Dimension(0, 0);
        this.sizeLoaded = false;
        this.originalSize = new Dimension(0, 0);
        this.originalSizeLoaded = false;
        this.properties = null;
        this.pathInfo = null;
        this.isDetached = false;
        this.animated = false;
        this.animatedChecked = false;
        this.imagesReleased = false;
        this.tempDirectory = ErrorReporter.getTempDirectory();
        this.file = file;
        if (this.file != null) {
            this.fileSize = this.file.length();
            this.path = file.getPath();
        }
        this.pathInfo = pathInfo;
        if (this.pathInfo == null) {
            final File parentFile = this.file.getParentFile();
            this.pathInfo = new FilePath(parentFile);
        }
        if (this.pathInfo == null) {
            System.out.println("ItemPathInfo in ItemHolder constructor can not be null");
        }
        if (ErrorReporter.isSpecialFile(this.file)) {
            this.fileKind = 1;
        }
        else {
            this.fileKind = 0;
        }
        this.setProperties(properties);
        this.initTasks();
        this.loadSize();
    }
    
    /**
     * Copies the file data, caption, rotations and already loaded images from another holder. The
     * Dimension objects for imageSize and originalSize are shared by reference, not duplicated.
     * The tasks are new, but they take over the source's statuses so that work already done is not
     * scheduled again. Listeners, marked, locked and flagged state and the sized image are not
     * carried over.
     */
    public ItemHolder(final ItemHolder itemHolder) {
        this.paneItem = new PaneItemStyle();
        this.itemType = 0;
        this.folder = false;
        this.displayMode = UploadState.Normal;
        this.listeners = new EventListenerList();
        this.path = "";
        this.displayName = "";
        this.caption = "";
        this.typeName = "";
        this.tempDirectory = "";
        this.tag = "";
        this.note = "";
        this.lastModified = -1L;
        this.lastModifiedText = "";
        this.fileSize = -1L;
        this.icon = null;
        this.image = null;
        this.smallImage = null;
        this.sizedImage = null;
        this.requestedSize = new Dimension(-1, -1);
        this.checked = false;
        this.marked = false;
        this.locked = false;
        this.flagged = false;
        this.previewEnabled = true;
        this.rotation = 0;
        this.exifRotation = -1;
        this.imageRotation = 0;
        this.smallRotation = 0;
        this.sizedRotation = 0;
        this.fileKind = 0;
        this.formatCode = 0;
        this.imageSize = new Dimension(0, 0);
        this.sizeLoaded = false;
        this.originalSize = new Dimension(0, 0);
        this.originalSizeLoaded = false;
        this.properties = null;
        this.pathInfo = null;
        this.isDetached = false;
        this.animated = false;
        this.animatedChecked = false;
        this.imagesReleased = false;
        this.properties = itemHolder.getProperties();
        this.tempDirectory = itemHolder.tempDirectory;
        this.file = itemHolder.file;
        this.path = itemHolder.path;
        this.fileSize = itemHolder.getFileSize();
        this.lastModified = itemHolder.lastModified;
        this.lastModifiedText = itemHolder.lastModifiedText;
        this.formatCode = itemHolder.formatCode;
        this.fileKind = itemHolder.fileKind;
        this.pathInfo = FilePath.copyPath(itemHolder.pathInfo);
        this.imageSize = itemHolder.imageSize;
        this.sizeLoaded = itemHolder.sizeLoaded;
        this.originalSize = itemHolder.originalSize;
        this.originalSizeLoaded = itemHolder.originalSizeLoaded;
        this.exifRotation = itemHolder.exifRotation;
        this.rotation = itemHolder.rotation;
        this.checked = itemHolder.checked;
        this.displayName = itemHolder.displayName;
        this.caption = itemHolder.caption;
        this.initTasks();
        this.infoTask.setStatus(itemHolder.infoTask.getStatus());
        this.typeName = itemHolder.typeName;
        this.icon = itemHolder.icon;
        this.imageTask.setStatus(itemHolder.imageTask.getStatus());
        this.image = itemHolder.image;
        this.imageRotation = itemHolder.imageRotation;
        this.smallImageTask.setStatus(itemHolder.smallImageTask.getStatus());
        this.smallImage = itemHolder.smallImage;
        this.smallRotation = itemHolder.smallRotation;
    }
    
    /**
     * Builds a detached holder with no file. No dimensions are read, and the tasks exist only so
     * that the getters can query their status.
     */
    public ItemHolder(final PropertyManager properties) {
        this.paneItem = new PaneItemStyle();
        this.itemType = 0;
        this.folder = false;
        this.displayMode = UploadState.Normal;
        this.listeners = new EventListenerList();
        this.path = "";
        this.displayName = "";
        this.caption = "";
        this.typeName = "";
        this.tempDirectory = "";
        this.tag = "";
        this.note = "";
        this.lastModified = -1L;
        this.lastModifiedText = "";
        this.fileSize = -1L;
        this.icon = null;
        this.image = null;
        this.smallImage = null;
        this.sizedImage = null;
        this.requestedSize = new Dimension(-1, -1);
        this.checked = false;
        this.marked = false;
        this.locked = false;
        this.flagged = false;
        this.previewEnabled = true;
        this.rotation = 0;
        this.exifRotation = -1;
        this.imageRotation = 0;
        this.smallRotation = 0;
        this.sizedRotation = 0;
        this.fileKind = 0;
        this.formatCode = 0;
        this.imageSize = new Dimension(0, 0);
        this.sizeLoaded = false;
        this.originalSize = new Dimension(0, 0);
        this.originalSizeLoaded = false;
        this.properties = null;
        this.pathInfo = null;
        this.isDetached = false;
        this.animated = false;
        this.animatedChecked = false;
        this.imagesReleased = false;
        this.isDetached = true;
        this.setProperties(properties);
        this.initTasks();
    }
    
    /**
     * Creates the four background jobs as inner classes that write straight into this holder's
     * fields. Each loading job sets status 2 while decoding and 1 on success. When a decode
     * returns null the status stays 2, so the getters, which only schedule on -1, do not queue the
     * job again.
     */
    private void initTasks() {
        this.infoTask = new PriorityUploadTask() {
            @Override
            public final void run() {
                ItemHolder.this.typeName = ErrorReporter.getTypeName(ItemHolder.this.file);
                ItemHolder.this.icon = FileIconCache.getFileIcon(ItemHolder.this.file);
                this.status = 1;
                // Status is set to 1 before the timestamp is read, so a getter that runs in
                // between may still see the default lastModified of -1 and an empty text.
                ItemHolder.this.lastModified = ItemHolder.this.file.lastModified();
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormats.lastModifiedFormat, Locale.getDefault());
                ItemHolder.this.lastModifiedText = simpleDateFormat.format(new Date(ItemHolder.this.lastModified));
                ItemHolder.this.fireItemEvent(ItemHolder.this, 2);
            }
        };
        this.imageTask = new UploadTask() {
            @Override
            public final void run() {
                this.status = 2;
                // The decode is bounded by a square of the configured thumbnail size; a size of
                // 160, for example, gives a 160×160 box.
                ItemHolder.this.image = ImageThumbnails.loadThumbnail(ItemHolder.this.file, ItemHolder.this.getResizeMode(), 1, new Dimension(ItemHolder.this.properties.getThumbnailSize(), ItemHolder.this.properties.getThumbnailSize()), ItemHolder.this.properties.getDecodingOptions());
                // A fresh decode carries no rotation, so the angle is reset to 0 and
                // rotateImage(1) then applies the full angle from getRotation.
                ItemHolder.this.imageRotation = 0;
                if (ItemHolder.this.image != null) {
                    // Setting formatCode to a nonzero value before rotateImage lets canLoadImage's
                    // formatCode check pass. In this class formatCode only becomes nonzero here or
                    // through the copy constructor.
                    ItemHolder.this.formatCode = -1;
                    this.status = 1;
                    ItemHolder.this.rotateImage(1);
                    ItemHolder.this.fireItemEvent(ItemHolder.this, 2);
                }
            }
        };
        this.smallImageTask = new UploadTask() {
            @Override
            public final void run() {
                // With the small size switched off (zero or less), the job returns without
                // changing its status or the image.
                if (ItemHolder.this.properties.getSmallThumbnailSize() <= 0) {
                    return;
                }
                this.status = 2;
                ItemHolder.this.smallImage = ImageThumbnails.loadThumbnail(ItemHolder.this.file, ItemHolder.this.getResizeMode(), 1, new Dimension(ItemHolder.this.properties.getSmallThumbnailSize(), ItemHolder.this.properties.getSmallThumbnailSize()), ItemHolder.this.properties.getDecodingOptions());
                ItemHolder.this.smallRotation = 0;
                if (ItemHolder.this.smallImage != null) {
                    this.status = 1;
                    ItemHolder.this.rotateImage(2);
                    ItemHolder.this.fireItemEvent(ItemHolder.this, 2);
                }
            }
        };
        this.sizedImageTask = new UploadTask() {
            @Override
            public final void run() {
                // Without a valid requested size the task completes without loading anything
                if (ItemHolder.this.requestedSize.width > 0 && ItemHolder.this.requestedSize.height > 0) {
                    this.status = 2;
                    ItemHolder.this.sizedImage = ImageThumbnails.loadThumbnail(ItemHolder.this.file, ItemHolder.this.getResizeMode(), 1, ItemHolder.this.requestedSize, ItemHolder.this.properties.getDecodingOptions());
                    ItemHolder.this.sizedRotation = 0;
                    if (ItemHolder.this.sizedImage == null) {
                        return;
                    }
                }
                // Also reached when no valid size was requested, so listeners get event 2 even
                // though nothing was decoded.
                this.status = 1;
                ItemHolder.this.rotateImage(4);
                ItemHolder.this.fireItemEvent(ItemHolder.this, 2);
            }
        };
    }
    
    /**
     * Wraps the three images in soft references and drops the strong ones, so the garbage
     * collector may reclaim them under memory pressure. The flag makes a repeated call a no-op
     * until restoreImages runs.
     */
    public final void releaseImages() {
        if (this.imagesReleased) {
            return;
        }
        this.softImage = new SoftReference<BufferedImage>(this.image);
        this.softSmallImage = new SoftReference<BufferedImage>(this.smallImage);
        this.softSizedImage = new SoftReference<BufferedImage>(this.sizedImage);
        this.image = null;
        this.smallImage = null;
        this.sizedImage = null;
        this.imagesReleased = true;
    }
    
    /**
     * Takes back whatever the soft references still hold. For each image that was collected, the
     * task status is reset to -1 and its applied angle to 0, so the next getter schedules a fresh
     * decode and then rotates it by the full angle.
     */
    public final void restoreImages() {
        if (!this.imagesReleased) {
            return;
        }
        if (this.image == null) {
            this.image = (BufferedImage)this.softImage.get();
            if (this.image == null) {
                this.imageTask.setStatus(-1);
                this.imageRotation = 0;
            }
        }
        if (this.smallImage == null) {
            this.smallImage = (BufferedImage)this.softSmallImage.get();
            if (this.smallImage == null) {
                this.smallImageTask.setStatus(-1);
                this.smallRotation = 0;
            }
        }
        if (this.sizedImage == null) {
            this.sizedImage = (BufferedImage)this.softSizedImage.get();
        }
        if (this.sizedImage == null) {
            this.sizedImageTask.setStatus(-1);
            this.sizedRotation = 0;
        }
        this.imagesReleased = false;
    }
    
    public final boolean isFolder() {
        return this.folder;
    }
    
    public final void setItemType(final int itemType) {
        this.itemType = itemType;
    }
    
    public final int getItemType() {
        return this.itemType;
    }
    
    /**
     * Ignored unless this holder is a folder; the folder flag is never set in this class.
     */
    public final void setFileWindow(final ThumbnailPane fileWindow) {
        if (this.folder) {
            this.fileWindow = fileWindow;
        }
    }
    
    public final void showFile() {
        if (this.folder && this.fileWindow != null) {
            this.fileWindow.onFileChanged(this.file);
        }
    }
    
    public final PropertyManager getProperties() {
        return this.properties;
    }
    
    public final void setProperties(final PropertyManager properties) {
        this.properties = properties;
    }
    
    /**
     * Frees the image's cached resources but keeps the reference, so later calls still get the
     * same object back.
     */
    public final void flushImage() {
        if (this.image != null) {
            this.image.flush();
        }
    }
    
    /**
     * Returns false only for a missing file object. If the existence check throws, the exception
     * is reported and the file is treated as existing.
     */
    public final boolean exists() {
        if (this.file == null) {
            return false;
        }
        boolean exists = true;
        try {
            exists = file.exists();
        }
        catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return exists;
    }
    
    /**
     * Combines the user's rotation with the EXIF angle. Here -1 means the EXIF angle has not been
     * read yet; it is read once and cached, so a later change to the EXIF setting does not alter
     * the cached value. For example, a user rotation of 270 plus an EXIF angle of 180 gives 450,
     * which is then passed to normalizeAngle.
     */
    public final int getRotation() {
        if (this.exifRotation == -1) {
            if (this.getProperties().isExifRotationEnabled()) {
                this.exifRotation = ExifIptcReader.getExifRotation(this.file);
            }
            else {
                this.exifRotation = 0;
            }
        }
        return ErrorReporter.normalizeAngle(this.rotation + this.exifRotation);
    }
    
    /**
     * Only records the angle and fires event 2; the cached images are turned on their next getter
     * call through rotateImage.
     */
    public final void setRotation(final int n) {
        if (!this.canLoadImage()) {
            return;
        }
        this.rotation = n;
        this.fireItemEvent(this, 2);
    }
    
    /**
     * Adds the delta to the current user rotation and normalizes the result with
     * ErrorReporter.normalizeAngle.
     */
    public final void addRotation(final int n) {
        if (!this.canLoadImage()) {
            return;
        }
        this.rotation = ErrorReporter.normalizeAngle(this.rotation + n);
        this.fireItemEvent(this, 2);
    }
    
    /**
     * Synchronized because both the loading tasks and the getters call it. The selector picks the
     * image: 1 is the regular image, 2 the small one and 4 the sized one.
     */
    public final synchronized void rotateImage(final int n) {
        // Proceeds when the image may be loaded or EXIF rotation is enabled, so EXIF angles are
        // applied even when canLoadImage is false.
        if (!this.canLoadImage() && !this.properties.isExifRotationEnabled()) {
            return;
        }
        final int rotation = this.getRotation();
        switch (n) {
            case 1: {
                // Only the difference from the already applied angle is rotated. For a target of
                // 90 with 270 already applied, (90 - 270) % 360 gives -180, since Java's % keeps
                // the sign, and the image is turned by -180.
                final int n2 = (rotation - this.imageRotation) % 360;
                if (n2 != 0 && this.image != null) {
                    this.image = ImageUtil.rotate(this.image, n2);
                    this.imageRotation = rotation;
                    return;
                }
                break;
            }
            case 2: {
                final int n3 = (rotation - this.smallRotation) % 360;
                if (n3 != 0 && this.smallImage != null) {
                    this.smallImage = ImageUtil.rotate(this.smallImage, n3);
                    this.smallRotation = rotation;
                    return;
                }
                break;
            }
            case 4: {
                final int n4 = (rotation - this.sizedRotation) % 360;
                if (n4 != 0 && this.sizedImage != null) {
                    this.sizedImage = ImageUtil.rotate(this.sizedImage, n4);
                    this.sizedRotation = rotation;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Selectors here are 1 for the regular image, 2 for the small image and 3 for the sized one,
     * while rotateImage uses 4 for the sized image. Jobs are queued with normal priority, not at
     * the front.
     */
    public final void resetImage(final int n) {
        switch (n) {
            case 1: {
                this.imageTask.setStatus(-1);
                this.imageRotation = 0;
                if (this.image != null) {
                    this.image.flush();
                    this.image = null;
                }
                TaskScheduler.getInstance().schedule(this.imageTask);
                break;
            }
            case 2: {
                this.smallImageTask.setStatus(-1);
                this.smallRotation = 0;
                if (this.smallImage != null) {
                    this.smallImage.flush();
                    this.smallImage = null;
                }
                TaskScheduler.getInstance().schedule(this.smallImageTask);
                break;
            }
            // The sized image itself is left in place; only its job is marked not run and queued
            // again.
            case 3: {
                this.sizedImageTask.setStatus(-1);
                TaskScheduler.getInstance().schedule(this.sizedImageTask);
                break;
            }
        }
    }
    
    /**
     * Removes all four jobs from the scheduler so that a holder being discarded gets no further
     * background work.
     */
    public final void cancelTasks() {
        TaskScheduler.getInstance().unschedule(this.imageTask);
        TaskScheduler.getInstance().unschedule(this.smallImageTask);
        TaskScheduler.getInstance().unschedule(this.sizedImageTask);
        TaskScheduler.getInstance().unschedule(this.infoTask);
    }
    
    /**
     * Fetched once from the system file view when empty, then cached.
     */
    public final String getDisplayName() {
        if (!ErrorReporter.isNotEmpty(this.displayName)) {
            this.displayName = ErrorReporter.getFileSystemView().getSystemDisplayName(this.file);
        }
        return this.displayName;
    }
    
    public void setDisplayNameHint(final String s) {
    }
    
    public final String getPath() {
        return this.path;
    }
    
    public String getBaseName() {
        return this.file.getName();
    }
    
    public final String getFileName() {
        String getName = "";
        if (this.file != null) {
            getName = this.file.getName();
        }
        return getName;
    }
    
    /**
     * Builds a path from the base name, with one encoded segment per piece.
     */
    public final String getEncodedPath() {
        final String baseName = this.getBaseName();
        String s = "";
        // Splits the base name on the separator token and joins the encoded parts with backslashes
        for (final String s2 : baseName.split("11111m2n3b4v56ckf8478df99999")) {
            // The backslash is added only once s is non-empty. For pieces "a" and "b" the result
            // is encode("a") + "\" + encode("b").
            s = s + (s.equals("") ? "" : "\\") + ErrorReporter.encode(s2);
        }
        return s;
    }
    
    public final String getEncodedName() {
        return ErrorReporter.encode(this.file.getName());
    }
    
    /**
     * -1 marks a size not yet read. A holder without a file reports Long.MAX_VALUE, so isTooLarge
     * is true for it whenever a maximum file size is set.
     */
    public final long getFileSize() {
        if (this.file != null) {
            if (this.fileSize == -1L) {
                this.fileSize = this.file.length();
            }
            return this.fileSize;
        }
        return Long.MAX_VALUE;
    }
    
    public final String getTypeName() {
        if (!ErrorReporter.isNotEmpty(this.typeName)) {
            this.typeName = ErrorReporter.getTypeName(this.file);
        }
        return this.typeName;
    }
    
    public final String getTempDirectory() {
        return this.tempDirectory;
    }
    
    public final String getCaption() {
        return this.caption;
    }
    
    public final void setCaption(final String caption) {
        // Compares references, so an equal string held in a different object still replaces the
        // caption and fires event 3.
        if (this.caption != caption) {
            this.caption = caption;
            this.fireItemEvent(this, 3);
        }
    }
    
    /**
     * The flag is set before the read, so a failing read is reported once and not retried;
     * imageSize then stays 0×0.
     */
    protected final void loadSize() {
        if (!this.sizeLoaded) {
            try {
                this.sizeLoaded = true;
                this.imageSize = ImageDimensions.readImageDimensions(this.file);
            }
            catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
    }
    
    public final int getWidth() {
        this.loadSize();
        return this.imageSize.width;
    }
    
    public final int getHeight() {
        this.loadSize();
        return this.imageSize.height;
    }
    
    /**
     * Has no catch, and the flag is set only after a successful read, so a failure propagates to
     * the caller and is retried on the next call.
     */
    protected final void loadOriginalSize() {
        if (!this.originalSizeLoaded) {
            this.originalSize = ImageDimensions.getImageDimensions(this.file);
            this.originalSizeLoaded = true;
        }
    }
    
    public final int getOriginalWidth() {
        this.loadOriginalSize();
        return this.originalSize.width;
    }
    
    public final int getOriginalHeight() {
        this.loadOriginalSize();
        return this.originalSize.height;
    }
    
    @Override
    public final String toString() {
        return this.getFileName();
    }
    
    public final File getFile() {
        return this.file;
    }
    
    /**
     * A holder counts as checked when its own flag is set or, while it is available and has a
     * parent, when any ancestor is checked.
     */
    public final boolean isChecked() {
        if (this.isAvailable() && this.getParent() != null) {
            return this.checked || this.getParent().isChecked();
        }
        return this.checked;
    }
    
    public final boolean isMarked() {
        if (this.isAvailable() && this.getParent() != null) {
            return this.marked || this.getParent().isMarked();
        }
        return this.marked;
    }
    
    public final boolean isLocked() {
        return this.locked;
    }
    
    /**
     * The second flag decides whether event 5 is fired; the state changes either way.
     */
    public void setLocked(final boolean b, final boolean b2) {
        if (b != this.locked) {
            this.locked = b;
            if (b2) {
                this.fireItemEvent(this, 5);
            }
        }
    }
    
    public final boolean isFlagged() {
        return this.flagged;
    }
    
    public final void setFlagged(final boolean flagged) {
        if (flagged != this.flagged) {
            this.flagged = flagged;
            this.fireItemEvent(this, 6);
        }
    }
    
    /**
     * Fires event 8 when shown and 7 when hidden; nothing is stored.
     */
    public final void setVisible(final boolean b) {
        if (b) {
            this.fireItemEvent(this, 8);
        }
        else {
            this.fireItemEvent(this, 7);
        }
    }
    
    /**
     * Maps state 0 to event 13 and state 1 to event 14; any other value fires nothing.
     */
    public final void notifyStateChanged(final int n) {
        if (n == 0) {
            this.fireItemEvent(this, 13);
        }
        else if (n == 1) {
            this.fireItemEvent(this, 14);
        }
    }
    
    public final PaneItemStyle getPaneItem() {
        return this.paneItem;
    }
    
    /**
     * Requires the global preview switch and this item's own switch. After that, either the file
     * passes every limit in isLocalFile, or it is a special file (fileKind 1) while both folder
     * preview and folder selection are enabled.
     */
    public final boolean isPreviewable() {
        return AppOptions.previewAvailable && this.previewEnabled && (this.isLocalFile() || (this.getProperties().isFolderPreviewEnabled() && this.getProperties().isFolderSelectionEnabled() && this.fileKind == 1));
    }
    
    public final void setPreviewEnabled(final boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }
    
    public final void setMarked(final boolean b) {
        this.setMarkedInternal(b, true);
    }
    
    /**
     * The second flag decides whether event 1 is fired.
     */
    public final void setMarkedInternal(final boolean marked, final boolean b) {
        if (this.marked != marked) {
            this.marked = marked;
            if (b) {
                this.fireItemEvent(this, 1);
            }
        }
    }
    
    public final boolean isCacheable() {
        return !this.properties.isCachingDisabled() && this.properties.isCachingEnabled() && this.itemType != 0 && (!AppOptions.checkPaneItemEnabled || this.paneItem.isEnabled());
    }
    
    /**
     * The checks short-circuit from left to right, so the costlier animation probe and dimension
     * reads run only when the kind and file-size checks have passed.
     */
    public final boolean isLocalFile() {
        return this.fileKind == 0 && !this.isTooLarge() && !this.isTooSmall() && !this.isAnimated() && !this.exceedsMaxDimensions() && !this.isSmallerThanMinDimensions();
    }
    
    /**
     * Besides the per-type setting and the file limits, this needs a nonzero formatCode, which in
     * this class first appears when the regular thumbnail decodes successfully.
     */
    public final boolean canLoadImage() {
        return this.properties.isImageLoadingEnabled(this.itemType) && this.formatCode != 0 && this.isLocalFile() && (!AppOptions.checkPaneItemEnabled || this.paneItem.isEnabled());
    }
    
    public final boolean isSupported() {
        return this.isLocalFile();
    }
    
    public final boolean canLoadThumbnail() {
        return this.properties.isThumbnailLoadingEnabled() && this.formatCode != 0 && this.isLocalFile() && (!AppOptions.checkPaneItemEnabled || this.paneItem.isEnabled());
    }
    
    /**
     * Does nothing when the state is unchanged. When folder selection is enabled, checking an item
     * also checks its parent chain, passing the same event flag along; unchecking does not
     * propagate.
     */
    public final void setSelected(final boolean b, final boolean b2) {
        if (this.checked == b) {
            return;
        }
        this.checked = b;
        if (b2) {
            this.fireItemEvent(this, 0);
        }
        if (this.properties.isFolderSelectionEnabled() && this.checked && this.isAvailable() && this.getParent() != null) {
            this.getParent().setSelected(true, b2);
        }
    }
    
    public final void selectWithEvent(final boolean b) {
        this.setSelected(b, true);
    }
    
    /**
     * Probes the file only while animation is disallowed, and only once. When animation is
     * allowed, the cached value is returned, which stays false unless an earlier probe set it.
     */
    public final boolean isAnimated() {
        if (!this.getProperties().isAnimationAllowed() && !this.animatedChecked) {
            this.animated = (ImageThumbnails.probeImageType(this.getFile()) == 1);
            this.animatedChecked = true;
        }
        return this.animated;
    }
    
    public final boolean isTooLarge() {
        return this.properties.getMaxFileSize() > 0 && this.getFileSize() > this.properties.getMaxFileSize();
    }
    
    public final boolean isTooSmall() {
        return this.properties.getMinFileSize() > 0 && this.getFileSize() < this.properties.getMinFileSize();
    }
    
    /**
     * Returns false when no maximum is configured. Otherwise the known format code is used,
     * falling back to FormatRecognizer; if detection throws or yields 0, the limits are not
     * applied. For example, with a maximum width of 1920, a 4000 pixel wide image exceeds it.
     */
    public final boolean exceedsMaxDimensions() {
        if (this.getProperties().getMaxImageWidth() <= 0 && this.getProperties().getMaxImageHeight() <= 0) {
            return false;
        }
        int detectFormat = this.getFormatCode();
        if (detectFormat == 0) {
            try {
                detectFormat = FormatRecognizer.detectFormat(this.getFile());
            }
            catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
        if (detectFormat != 0) {
            if (this.properties.getMaxImageWidth() > 0 && this.getWidth() > this.properties.getMaxImageWidth()) {
                return true;
            }
            if (this.properties.getMaxImageHeight() > 0 && this.getHeight() > this.properties.getMaxImageHeight()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Mirrors exceedsMaxDimensions with the minimum limits. For example, with a minimum height of
     * 600, a 400 pixel tall image is too small.
     */
    public final boolean isSmallerThanMinDimensions() {
        if (this.getProperties().getMinImageWidth() <= 0 && this.getProperties().getMinImageHeight() <= 0) {
            return false;
        }
        int detectFormat = this.getFormatCode();
        if (detectFormat == 0) {
            try {
                detectFormat = FormatRecognizer.detectFormat(this.getFile());
            }
            catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }
        if (detectFormat != 0) {
            if (this.properties.getMinImageWidth() > 0 && this.getWidth() < this.properties.getMinImageWidth()) {
                return true;
            }
            if (this.properties.getMinImageHeight() > 0 && this.getHeight() < this.properties.getMinImageHeight()) {
                return true;
            }
        }
        return false;
    }
    
    public final BufferedImage getSmallImage() {
        // When both thumbnail sizes are equal, the already decoded regular image is shared along
        // with its applied angle, and the small job is marked done so the file is not decoded
        // twice.
        if (this.smallImage == null && this.properties.getThumbnailSize() == this.properties.getSmallThumbnailSize() && this.image != null) {
            this.smallImage = this.image;
            this.smallRotation = this.imageRotation;
            this.smallImageTask.setStatus(1);
        }
        // Queued at the front so that visible items load first. Until the job finishes this
        // returns null.
        if (this.smallImage == null && this.smallImageTask.getStatus() == -1) {
            TaskScheduler.getInstance().scheduleFirst(this.smallImageTask);
        }
        if (this.smallImage != null) {
            this.rotateImage(2);
        }
        return this.smallImage;
    }
    
    /**
     * Mirrors getSmallImage: when the sizes are equal it reuses the small image, otherwise it
     * queues the regular job and returns the image turned to the current angle.
     */
    public final BufferedImage getImage() {
        if (this.image == null && this.properties.getThumbnailSize() == this.properties.getSmallThumbnailSize() && this.smallImage != null) {
            this.image = this.smallImage;
            this.imageRotation = this.smallRotation;
            this.imageTask.setStatus(1);
        }
        if (this.image == null && this.imageTask.getStatus() == -1) {
            TaskScheduler.getInstance().scheduleFirst(this.imageTask);
        }
        if (this.image != null) {
            this.rotateImage(1);
        }
        return this.image;
    }
    
    /**
     * Decodes a preview-sized image on the calling thread, fills it with a white background and
     * rotates it once. The result is kept only through a weak reference, so it may be decoded
     * again after garbage collection. Returns null when the file is absent.
     */
    public final BufferedImage loadThumbnail() {
        if (this.file != null && this.exists()) {
            BufferedImage bufferedImage = null;
            if (this.weakImage != null) {
                bufferedImage = (BufferedImage)this.weakImage.get();
            }
            if (this.weakImage != null) {
                bufferedImage = (BufferedImage)this.weakImage.get();
            }
            if (bufferedImage == null) {
                bufferedImage = ImageThumbnails.loadThumbnail(this.file, this.getResizeMode(), 1, new Dimension(this.getProperties().getPreviewSize(), this.getProperties().getPreviewSize()), this.getProperties().getDecodingOptions());
                if (bufferedImage != null) {
                    bufferedImage = ImageUtil.fillBackground(bufferedImage, Color.white);
                    bufferedImage = ImageUtil.rotate(bufferedImage, this.getRotation());
                    this.weakImage = new WeakReference<BufferedImage>(bufferedImage);
                }
            }
            return bufferedImage;
        }
        return null;
    }
    
    public final BufferedImage getSizedImage(final Dimension dimension) {
        // A different size from the last request discards the sized image, so a stale size is
        // never returned.
        if (dimension.width != this.requestedSize.width || dimension.height != this.requestedSize.height) {
            this.sizedImage = null;
            this.sizedRotation = 0;
        }
        if (this.sizedImage == null) {
            // A square request that matches a configured thumbnail size reuses that image. For
            // example, with a thumbnail size of 160 and a 160×160 request, the regular image is
            // returned without a decode.
            if (dimension.width == dimension.height && dimension.width == this.properties.getThumbnailSize() && this.image != null) {
                this.sizedImage = this.image;
                this.sizedRotation = this.imageRotation;
            }
            else if (dimension.width == dimension.height && dimension.width == this.properties.getSmallThumbnailSize() && this.smallImage != null) {
                this.sizedImage = this.smallImage;
                this.sizedRotation = this.smallRotation;
            }
        }
        if (this.sizedImage != null) {
            this.rotateImage(4);
        }
        else {
            // Records the size, marks the job not run and queues it at the front on every call
            // that finds no image, so the caller gets null until the job fills sizedImage.
            this.requestedSize.setSize(dimension);
            this.sizedImageTask.setStatus(-1);
            TaskScheduler.getInstance().scheduleFirst(this.sizedImageTask);
        }
        return this.sizedImage;
    }
    
    /**
     * Queues the info job on first use and returns null until it has run.
     */
    public final Icon getIcon() {
        if (this.infoTask.getStatus() == -1) {
            TaskScheduler.getInstance().scheduleFirst(this.infoTask);
        }
        return this.icon;
    }
    
    public final String getLabel() {
        return this.getDisplayName();
    }
    
    /**
     * Returns an empty string until the info job has filled in the type name.
     */
    public final String getTypeInfo() {
        if (this.infoTask.getStatus() == -1) {
            TaskScheduler.getInstance().scheduleFirst(this.infoTask);
        }
        return this.typeName;
    }
    
    public final String getFormattedSize() {
        String formattedSize = "";
        if (!this.folder) {
            formattedSize = ErrorReporter.formatSize(this.getFileSize(), this.properties.getSizeFormat());
        }
        return formattedSize;
    }
    
    /**
     * Returns -1 until the info job has run; getLastModifiedText likewise returns an empty string
     * until then.
     */
    public final long getLastModified() {
        if (this.infoTask.getStatus() == -1) {
            TaskScheduler.getInstance().scheduleFirst(this.infoTask);
        }
        return this.lastModified;
    }
    
    public final String getLastModifiedText() {
        if (this.infoTask.getStatus() == -1) {
            TaskScheduler.getInstance().scheduleFirst(this.infoTask);
        }
        return this.lastModifiedText;
    }
    
    /**
     * Selectors 1 to 4 return the label, the formatted size, the type and the modification text;
     * any other value is logged and gives an empty string.
     */
    public final String getInfoByType(final int n) {
        switch (n) {
            case 1: {
                return this.getLabel();
            }
            case 2: {
                return this.getFormattedSize();
            }
            case 3: {
                return this.getTypeInfo();
            }
            case 4: {
                return this.getLastModifiedText();
            }
            default: {
                System.out.println("ItemHolder.requestFileStringInfoByType() error: Unsupported FileInfoType " + n);
                return "";
            }
        }
    }
    
    public final int getFileKind() {
        return this.fileKind;
    }
    
    public final String getTag() {
        return this.tag;
    }
    
    public final void setTag(final String tag) {
        this.tag = tag;
    }
    
    public final String getNote() {
        return this.note;
    }
    
    public final void setNote(final String note) {
        this.note = note;
    }
    
    public final int getFormatCode() {
        return this.formatCode;
    }
    
    public final void addItemListener(final ItemProcessedListener itemProcessedListener) {
        this.listeners.add(ItemProcessedListener.class, itemProcessedListener);
    }
    
    public final void removeItemListener(final ItemProcessedListener itemProcessedListener) {
        this.listeners.remove(ItemProcessedListener.class, itemProcessedListener);
    }
    
    /**
     * EventListenerList stores alternating class and listener entries, so the loop visits every
     * entry and uses isInstance to skip the Class objects. A null item fires nothing.
     */
    protected final void fireItemEvent(final ItemHolder value, final int n) {
        final Object[] listenerList = this.listeners.getListenerList();
        for (int i = 0; i < listenerList.length; ++i) {
            if (listenerList[i] != null && value != null && listenerList[i] != this) {
                if (ItemProcessedListener.class.isInstance(listenerList[i])) {
                    ((ItemProcessedListener)listenerList[i]).onItemProcessed(value, n);
                }
            }
        }
    }
    
    protected PaneItemStyle paneItem;
    protected int itemType;
    protected boolean folder;
    private ThumbnailPane fileWindow;
    public UploadState displayMode;
    protected EventListenerList listeners;
    protected File file;
    protected String path;
    protected String displayName;
    protected String caption;
    protected String typeName;
    protected String tempDirectory;
    protected String tag;
    protected String note;
    protected long lastModified;
    protected String lastModifiedText;
    /**
     * -1 until the length has been read; stays -1 for a holder without a file.
     */
    protected long fileSize;
    protected Icon icon;
    /**
     * Caches the preview from loadThumbnail without keeping it alive.
     */
    protected WeakReference<BufferedImage> weakImage;
    /**
     * Filled by releaseImages and read back by restoreImages; otherwise unused.
     */
    protected SoftReference<BufferedImage> softImage;
    protected SoftReference<BufferedImage> softSmallImage;
    protected SoftReference<BufferedImage> softSizedImage;
    protected BufferedImage image;
    protected BufferedImage smallImage;
    protected BufferedImage sizedImage;
    /**
     * -1 × -1 until getSizedImage records a request; the sized job loads nothing while either side
     * is 0 or less.
     */
    protected Dimension requestedSize;
    protected boolean checked;
    protected boolean marked;
    protected boolean locked;
    protected boolean flagged;
    protected boolean previewEnabled;
    /**
     * The user-chosen angle, kept apart from the EXIF angle so the two can be combined in
     * getRotation.
     */
    private int rotation;
    /**
     * -1 means not yet read from the file.
     */
    private int exifRotation;
    /**
     * The angle already applied to image; smallRotation and sizedRotation do the same for the
     * other two images.
     */
    private int imageRotation;
    private int smallRotation;
    private int sizedRotation;
    /**
     * 1 for files accepted by ErrorReporter.isSpecialFile, otherwise 0.
     */
    protected int fileKind;
    protected int formatCode;
    protected Dimension imageSize;
    protected boolean sizeLoaded;
    protected Dimension originalSize;
    protected boolean originalSizeLoaded;
    private ThreadTask infoTask;
    private ThreadTask imageTask;
    private ThreadTask smallImageTask;
    private ThreadTask sizedImageTask;
    protected PropertyManager properties;
    public FilePath pathInfo;
    public boolean isDetached;
    private boolean animated;
    private boolean animatedChecked;
    /**
     * True between releaseImages and restoreImages, while the images are held only through soft
     * references.
     */
    private boolean imagesReleased;
}
