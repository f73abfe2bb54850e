/*
 * Collects the ImageFiles accepted in one add operation and keeps the running file count and byte
 * total that ImageFile.addTo checks its limits against. Both start from the owning UploadPane's
 * current totals. Rejections become configured messages and file-rejected events. The status field
 * lets addTo stop or cancel the remaining adds. Static helpers extract EXIF, IPTC, JPEG and
 * comment metadata from a JPEG source.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.gui.panes.UploadPane;
import com.lannefen.imageuploader.util.Closer;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.imaging.jpeg.JpegSegmentReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifReader;
import com.drew.metadata.iptc.IptcReader;
import com.drew.metadata.jpeg.JpegCommentReader;
import com.drew.metadata.jpeg.JpegReader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class UploadBatch {

    private UploaderConfig settings;
    /**
     * Starts as Ok; ImageFile.addTo sets Break on limit errors and returns early on
     * CancelCompletely.
     */
    private AddFileResult status;
    private UploadPane owner;

    private boolean showMessages;
    /**
     * Seeded from the owner's totals, so the limits cover files already in the pane, not just this
     * batch.
     */
    private int fileCount;
    private long totalFileSize;
    private String lastFileName;
    private ArrayList files;

    /**
     * With a null owner the count and size start at 0.
     */
    public UploadBatch(UploadPane owner, UploaderConfig settings) {
        this.showMessages = true;
        this.status = AddFileResult.Ok;
        this.settings = settings;
        this.owner = owner;
        this.files = new ArrayList();
        this.lastFileName = "";
        if (this.owner != null) {
            this.fileCount = owner.getFileCount();
            this.totalFileSize = owner.getTotalFileSize();
        } else {
            this.fileCount = 0;
            this.totalFileSize = 0;
        }
    }

    public final void setStatus(AddFileResult status) {
        this.status = status;
    }

    public final AddFileResult getStatus() {
        return this.status;
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect the batch.
     */
    public final ArrayList getFiles() {
        return this.files;
    }

    /**
     * Synchronized like addFile, so a reader sees the count as addFile left it.
     */
    public final synchronized int getFileCount() {
        return this.fileCount;
    }

    public final synchronized String getLastFileName() {
        return this.lastFileName;
    }

    public final long getTotalFileSize() {
        return this.totalFileSize;
    }

    public final UploadPane getOwner() {
        return this.owner;
    }


    /**
     * Picks the configured text for the error and replaces the [name] placeholder with the file's
     * display name through Closer.replace. Each FileValidationError value has a case; a value
     * without one would give an empty template.
     */
    public final String buildErrorMessage(FileValidationError error,
                                          ImageFile file) {
        String errMessage = "";
        switch (error) {
            case IsTooBig:
                errMessage = settings.tooLargeErrorText.getString();
                break;
            case IsTooSmall:
                errMessage = settings.tooSmallErrorText.getString();
                break;
            case ImageIsCmyk:
                errMessage = settings.cmykErrorText.getString();
                break;
            case ImageIsTooLarge:
                errMessage = settings.imageTooLargeText.getString();
                break;
            case ImageIsTooSmall:
                errMessage = settings.imageTooSmallText.getString();
                break;
            case FileNameIsNotAllowed:
                errMessage = settings.invalidNameErrorText.getString();
                break;
            case MaxFileCount:
                errMessage = settings.fileCountErrorText.getString();
                break;
            case MaxTotalFileSize:
                errMessage = settings.totalSizeErrorText.getString();
                break;
        }
        return Closer.replace(errMessage, "[name]", file.getDisplayName());
    }

    public final void reportError(FileValidationError error, ImageFile file) {
        String errMessage = buildErrorMessage(error, file);
        if (showMessages) settings.uiHolder.getNotifier().showMessage(errMessage);
        // Listeners receive error.ordinal(), so reordering FileValidationError changes the codes
        // they see.
        settings.uiHolder.getEvents().getFileRejected().fire(error.ordinal(), file.getDisplayName(), errMessage);
    }

    /**
     * List, count, total size and last name are updated under the batch's lock, so concurrent adds
     * don't lose increments.
     */
    public final synchronized void addFile(ImageFile file) {
        files.add(file);
        fileCount++;
        totalFileSize += file.getSizeValue();
        lastFileName = file.getDisplayName();
    }


    /**
     * Both source overloads only wrap the stream or file in a JpegSegmentReader.
     */
    public static Metadata extractMetadata(InputStream inputStream) {
        return extractMetadata(new JpegSegmentReader(inputStream));
    }

    public static Metadata extractMetadata(File jpegFile) {
        return extractMetadata(new JpegSegmentReader(jpegFile));
    }

    /**
     * Each segment is read in its own try block, so a JpegProcessingException for one kind, such
     * as absent IPTC data, still lets the others be extracted. The returned Metadata may therefore
     * hold only some of them, or none.
     */
    public static Metadata extractMetadata(JpegSegmentReader segmentReader) {
        Metadata metadata = new Metadata();

        try {
            byte[] exifSegment = segmentReader.readSegment((byte) 0xFFFFFFE1);
            new ExifReader(exifSegment).extract(metadata);
        } catch (JpegProcessingException e) {
        }

        try {
            byte[] iptcSegment = segmentReader.readSegment((byte) 0xFFFFFFED);
            new IptcReader(iptcSegment).extract(metadata);
        } catch (JpegProcessingException e) {
        }

        try {
            byte[] jpegSegment = segmentReader.readSegment((byte) 0xFFFFFFC0);
            new JpegReader(jpegSegment).extract(metadata);
        } catch (JpegProcessingException e) {
        }

        try {
            byte[] jpegSegment = segmentReader.readSegment((byte) 0xFFFFFFFE);
            new JpegCommentReader(jpegSegment).extract(metadata);
        } catch (JpegProcessingException e) {
        }

        return metadata;
    }

    /**
     * Leaves settings, owner and files null; it can only be called from inside this class.
     */
    private UploadBatch() {
    }

}
