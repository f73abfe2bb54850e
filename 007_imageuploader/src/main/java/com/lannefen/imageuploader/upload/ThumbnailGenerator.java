/*
 * Builds the upload thumbnails for one item from the thumbnail-list settings in that item's
 * properties. generateThumbnails visits each configured thumbnail in order, advances the optional
 * dispatcher's progress, and keeps every non-null result of createThumbnail. getThumbnail and
 * getThumbnailCount read those results, so they are meant to be called after generation.
 * createThumbnail checks size limits, picks metadata, DPI, watermark, background colour and output
 * target, then yields a stream holding an icon, the source file, a zip or an encoded JPEG. EXIF
 * and Photoshop segments read for one thumbnail are cached on the instance and reused by later
 * ones.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.codecs.ImageThumbnails;
import com.lannefen.imageuploader.codecs.ImageExportSettings;
import com.lannefen.imageuploader.codecs.ThumbnailRequest;
import com.lannefen.imageuploader.codecs.ZipFileWriter;
import com.lannefen.imageuploader.download.DownloadQueue;
import com.lannefen.imageuploader.download.DownloadTask;
import com.lannefen.imageuploader.errorhandling.EmptyUploadException;
import com.lannefen.imageuploader.errorhandling.NonExistentElementException;
import com.lannefen.imageuploader.propertymanagement.ButtonSkin;
import com.lannefen.imageuploader.propertymanagement.DateFormats;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.propertymanagement.Watermark;
import com.lannefen.imageuploader.propertymanagement.uploadthumbnail.ThumbnailList;
import com.lannefen.imageuploader.psp.PspImages;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.SizeCalculator;
import com.lannefen.imageuploader.upload.httpclient.ByteArrayBuffer;
import com.lannefen.imageuploader.upload.httpclient.ByteBufferInputStream;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.imaging.jpeg.JpegSegmentReader;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public final class ThumbnailGenerator {

    /**
     * ThumbnailData in the order they were generated. Skipped thumbnails leave no gap, so a list
     * position can differ from ThumbnailData.getIndex.
     */
    private ArrayList thumbnails;
    private ItemHolder context = null;
    private PropertyManager properties = null;
    private File sourceFile = null;

    /**
     * Holds the cached APP1 and APP13 bytes. They stay null until a thumbnail asks for them, and a
     * failed read leaves them null, so the next thumbnail that wants them tries again.
     */
    byte[] exifData = null;
    byte[] photoshopData = null;

    /**
     * The source file is captured here and may be refreshed in generateThumbnails.
     */
    public ThumbnailGenerator(ItemHolder context) {
        this.thumbnails = new ArrayList();
        this.context = context;
        this.properties = this.context.getProperties();

        this.sourceFile = context.getFile();
    }

    /**
     * The index is a list position, not a settings index; a position out of range makes ArrayList
     * throw IndexOutOfBoundsException.
     */
    public final ThumbnailData getThumbnail(int index) {
        return (ThumbnailData) this.thumbnails.get(index);
    }

    public final int getThumbnailCount() {
        return this.thumbnails.size();
    }

    /**
     * Each call appends to the list without clearing it. EmptyUploadException or
     * InterruptedException from createThumbnail stops the loop, and thumbnails already built
     * remain.
     */
    public final void generateThumbnails(UploadEventDispatcher eventDispatcher) throws Exception {
        float minProgress = 0;
        float maxProgress = 0;
        float stepsCount = 0;

        int progress = 0;

        int thumbnailsCount = this.properties.getThumbnailList().getCount();

        if (eventDispatcher != null) {
            minProgress = eventDispatcher.getMinProgress();
            maxProgress = eventDispatcher.getMaxProgress();
            eventDispatcher.setProgress(Math.round(minProgress));

            stepsCount = maxProgress - minProgress;
            // The divisor is always 5, so stepsCount is a fifth of the dispatcher's progress
            // range.
            stepsCount = stepsCount / Math.max(1.0F, 5);
        }

        final int copyingSourceFileStep = 1;
        final int readingExifDataStep = 1;
        final int sorceFileWeight = copyingSourceFileStep + readingExifDataStep;

        // Together with stepsCount, each step adds (max - min) / (count + 2). For example, with
        // min 0, max 100 and 3 thumbnails, stepsCount is 20 and weight is 1.0, so progress reads
        // 20 and 40 after the two source steps, then 60, 80 and 100.
        final float weight = (float) (5.0 / (thumbnailsCount + sorceFileWeight));

        // The reading step is counted before the loop; no metadata is read here.
        progress += readingExifDataStep;

        if (eventDispatcher != null) {
            eventDispatcher.setProgress(Math.round(minProgress + stepsCount * weight * progress));
        }

        // When the properties require it, the file is fetched from the item again; getSourceFile
        // then returns the new one.
        if (this.properties.isSourceFileReloadRequired())
            this.sourceFile = this.context.getFile();

        progress += copyingSourceFileStep;

        if (eventDispatcher != null) {
            eventDispatcher.setProgress(Math.round(minProgress + stepsCount * weight * progress));
        }

        // Thumbnail-list indices start at 1 and run through thumbnailsCount.
        for (int i = 1; i < thumbnailsCount + 1; i++) {
            progress += 1;

            // A null result means the thumbnail was skipped or failed, and nothing is added for
            // it.
            ThumbnailData thumbnail = this.createThumbnail(i);
            if (thumbnail != null) {
                this.thumbnails.add(thumbnail);
            }

            if (eventDispatcher != null) {
                eventDispatcher.setProgress(Math.round(minProgress + stepsCount * weight * progress));
            }
        }
    }

    /**
     * Returns null when no thumbnail is configured or an error was reported. Standard-version
     * limits throw EmptyUploadException, and InterruptedException passes through.
     */
    private ThumbnailData createThumbnail(int index) throws EmptyUploadException, InterruptedException {
        int shrinkMode = 0;
        ThumbnailList thumbnails = this.properties.getThumbnailList();

        try {
            shrinkMode = thumbnails.getResizeMode(index);

            // Checks the configured box against the mode: area in mode 1, width in mode 2, height
            // in mode 3. For example, 2000 x 1600 in mode 1 is 3,200,000 pixels and is rejected.
            if (properties.standardVersion) {
                if ((shrinkMode == 1) && ((thumbnails.getWidth(index)
                                                * thumbnails.getHeight(index)) > 3000000)) {
                    throw new EmptyUploadException("Thumbnails of size more than 3 MPixels are not supported in standard version of Image Uploader");
                }

                if ((shrinkMode == 2) && (thumbnails.getWidth(index) > 2000)) {
                    throw new EmptyUploadException("Cannot create a thumbnail wider than 2 kilopixels with a standard version");
                }

                if ((shrinkMode == 3) && (thumbnails.getHeight(index) > 2000)) {
                    throw new EmptyUploadException("Cannot create a thumbnail higher than 2 kilopixels with a standard version");
                }
            }
        } catch (NonExistentElementException ex) {
            // A missing settings element skips this thumbnail instead of failing the whole run.
            ErrorReporter.report(ex);
            return null;
        }

        boolean generateIfRequested = false;
        try {
            // The thumbnail is also requested when its generation mode is set and differs,
            // ignoring case, from the DEFAULT value. A lookup failure leaves the flag false.
            generateIfRequested = ((thumbnails.getGenerationMode(index, true) != null)
                    && (thumbnails.getGenerationMode(index, true).compareToIgnoreCase(DateFormats.DEFAULT.getValue()) != 0));
        } catch (NonExistentElementException ex) {
            ErrorReporter.report(ex);
        }

        ThumbnailData thumb = null;

        // Resize mode 0 with no generation request produces no thumbnail.
        if ((shrinkMode == 0) && !generateIfRequested) {
            return null;
        } else {
            boolean copyExif = false;
            boolean copyPhotoshop = false;
            int jpegQuality = 0;
            Dimension dpi;
            Color bkColor;
            ArrayList targetExt = null;
            InputStream stream = null;

            try {
                jpegQuality = thumbnails.getJpegQuality(index);
                copyExif = thumbnails.isCopyExif(index);
                copyPhotoshop = thumbnails.isCopyPhotoshopData(index);

                // While exifWarningShown is false, the warning is shown, the flag is set and
                // copying is turned off for this thumbnail.
                if (this.properties.standardVersion && copyExif && !this.properties.exifWarningShown) {
                    ErrorReporter.showWarning(properties.getOwner().uploader.getMessageParent(), "Copying EXIF metadata to thumbnails is not supported in standard version of Image Uploader", properties.getMessageSettings());
                    System.out.println("Copying EXIF metadata to thumbnails is not supported in standard version of Image Uploader");
                    properties.exifWarningShown = true;
                    copyExif = false;
                }

                // Segments are read only when wanted and not yet cached. Mode 4 always ends on the
                // icon path below, so it never needs them.
                if ((copyExif && (this.exifData == null)) || (copyPhotoshop && (photoshopData == null))) {
                    if (shrinkMode != 4) {
                        try {
                            // Metadata is read from the item's current file, not from the
                            // sourceFile field.
                            JpegSegmentReader metadataReader = new JpegSegmentReader(this.context.getFile());

                            // APP1 segment holds EXIF data
                            if (copyExif && (this.exifData == null)) {
                                this.exifData = metadataReader.readSegment((byte) 0xE1);
                            }

                            // APP13 segment holds Photoshop data
                            if (copyPhotoshop && (this.photoshopData == null)) {
                                this.photoshopData = metadataReader.readSegment((byte) 0xED);
                            }
                        } catch (JpegProcessingException ex) {
                            ErrorReporter.report(ex);
                        } catch (Exception ex) {
                            ErrorReporter.report(ex);
                        }
                    }
                }

                int resolution = thumbnails.getResolution(index);
                // In standard version any resolution other than 72 is replaced by 72, with the
                // same one-time warning pattern as EXIF.
                if (properties.standardVersion && (resolution != 72) && !properties.resolutionWarningShown) {
                    ErrorReporter.showWarning(properties.getOwner().uploader.getMessageParent(), "Custom resolutions (rather than 72DPI) are not supported in standard version of Image Uploader", properties.getMessageSettings());
                    System.out.println("Custom resolutions (rather than 72DPI) are not supported in standard version of Image Uploader");
                    properties.resolutionWarningShown = true;
                    resolution = 72;
                }

                // A resolution of 0 means the source image's own horizontal and vertical DPI are
                // used.
                if (resolution == 0) {
                    dpi = new Dimension(this.context.getHorizontalDpi(), this.context.getVerticalDpi());
                } else {
                    dpi = new Dimension(resolution, resolution);
                }

                Watermark wm = thumbnails.getWatermark(index);
                DownloadQueue dq = null;
                // If the owner or uploader is missing, the NullPointerException is reported and dq
                // stays null, so no watermark download is queued.
                try {
                    dq = this.properties.getOwner().uploader.getDownloadQueue();
                } catch (NullPointerException ex) {
                    ErrorReporter.report(ex);
                }

                if ((wm != null) && (dq != null)) {
                    // A download is queued only when the watermark source is downloadable and its
                    // image is not loaded yet; the task is named like "Watermark_2" for index 2.
                    if ((ButtonSkin.isDownloadable(wm.getImageSource())) && wm.getImage() == null) {
                        dq.add(new DownloadTask(wm.getImageSource().getUrl(), wm, "Watermark_" + index));
                    }
                }

                Dimension imageSize = new Dimension((thumbnails.getWidth(index)), (thumbnails.getHeight(index)));

                // For modes 1 to 3 the 3,000,000 pixel cap is applied again, this time to the size
                // SizeCalculator derives from the configured box, the rotation and the original
                // dimensions.
                if (this.properties.standardVersion && shrinkMode > 0 && shrinkMode < 4) {
                    Dimension originalSize = new Dimension(this.context.getWidth(), this.context.getHeight());
                    Dimension scaledSize = SizeCalculator.calculateThumbnailSize(shrinkMode,
                            this.context.getRotation(), imageSize, originalSize);
                    Dimension resultSize = SizeCalculator.fitSize(scaledSize, originalSize);
                    if (resultSize.width * resultSize.height > 3000000) {
                        throw new EmptyUploadException("Thumbnails of size more than 3 MPixels are not supported in standard version of Image Uploader");
                    }
                }

                // -1 means no mask matched, which selects the default output path below.
                int matchedTargetIndex = -1;
                try {
                    // Matching uses the lowercased file name. Any exception in this block is
                    // reported and leaves the index at -1.
                    String fileName = this.context.getFileName().toLowerCase();
                    ArrayList masks = null;

                    // Masks and targets are parallel lists: entry j of each is a String[] of
                    // patterns and a String[] of target names. Both must be present for matching
                    // to happen.
                    if ((thumbnails.getTargetSettings(index, true) != null)
                            && (thumbnails.getTargetSettings(index, true).getMasks() != null)
                            && (thumbnails.getTargetSettings(index, true).getTargets() != null)) {
                        masks = thumbnails.getTargetSettings(index, true).getMasks();
                        targetExt = thumbnails.getTargetSettings(index, true).getTargets();
                    }

                    if (masks != null) {
                        // The first mask that matches decides which target list is used.
                        for (int j = 0; j < masks.size(); j++) {
                            if ((masks.get(j) != null)
                                    && ErrorReporter.matchesMask(fileName,
                                    ((String[]) masks.get(j)))) {
                                matchedTargetIndex = j;
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ErrorReporter.report(ex);
                }

                int extKind = 0;

                // A per-thumbnail colour wins. Otherwise background colour 0 is used when the
                // colour mode is 1, and colour 1 in any other case.
                bkColor = this.properties.hasThumbnailBackgroundColor(index) ? this.properties.getThumbnailBackgroundColor(index)
                        : (this.properties.getBackgroundColorMode() == 1 ? this.properties.getBackgroundColor(0)
                        : this.properties.getBackgroundColor(1));

                ThumbnailRequest tr = new ThumbnailRequest(this.context.getFile(), copyExif,
                        copyPhotoshop, shrinkMode, imageSize,
                        thumbnails.getResizeQuality(index), this.context.getRotation(),
                        false);
                ImageExportSettings ti = new ImageExportSettings(bkColor,
                        this.exifData,
                        this.photoshopData, jpegQuality, wm, dpi);

                ErrorReporter.checkMemory();
                // Receives the size of the generated image from the encoder
                final class Counter {

                    /**
                     * Stays (-1, -1) unless the JPEG encoder writes a size into it.
                     */
                    public Dimension size = new Dimension(-1, -1);
                };
                Counter thumbSize = new Counter();

                if (matchedTargetIndex >= 0) {
                    boolean success = false;

                    // Targets are tried in their listed order. After one succeeds, the !success
                    // guards make the later entries do nothing.
                    for (int j = 0; j < ((String[])targetExt.get(matchedTargetIndex)).length; ++j) {
                        String target = ((String[])targetExt.get(matchedTargetIndex))[j];
                        // Mode 4 forces the icon branch for whatever target comes first; a "Jpeg"
                        // target there still marks the result as kind 2.
                        if (((shrinkMode == 4) || (target.compareToIgnoreCase("Icon") == 0)) && !success) {
                            if (target.compareToIgnoreCase("Jpeg") == 0) {
                                extKind = 2;
                            } else {
                                extKind = 0;
                            }
                            stream = ImageThumbnails.createIcon(this.context.getFile(), bkColor);
                            success = true;
                        } else if ((target.compareToIgnoreCase("SourceFile") == 0) && !success) {

                            // The source file is sent as is, as kind 1, when a stream can be
                            // opened.
                            stream = ImageThumbnails.openSourceStream(this.context.getFile());

                            if (stream != null) {
                                success = true;
                                extKind = 1;
                            }
                        } else if ((target.compareToIgnoreCase("Zip") == 0) && !success) {
                            // A zip of the file becomes kind 3; null from compressToZip moves on
                            // to the next target.
                            stream = compressToZip(this.context.getFile());

                            if (stream != null) {
                                success = true;
                                extKind = 3;
                            }
                        } else if ((target.compareToIgnoreCase("Jpeg") == 0) && !success) {
                            // Only this branch passes thumbSize, so only an encoded JPEG reports a
                            // real size.
                            stream = PspImages.encodeForUpload(tr, ti, thumbSize);

                            if (stream != null) {
                                success = true;
                                extKind = 2;
                            }
                        }
                    }

                    // When no listed target produced a stream, an icon is made instead. For
                    // example, targets {"Zip"} with failed compression end here as kind 0.
                    if (!success) {
                        extKind = 0;
                        stream = ImageThumbnails.createIcon(this.context.getFile(), bkColor);
                    }

                } else if (generateIfRequested || (shrinkMode == 4)) {
                    // With no mask match, a generation request or mode 4 always yields an icon.
                    extKind = 0;
                    stream = ImageThumbnails.createIcon(this.context.getFile(), bkColor);
                } else {
                    // Otherwise the JPEG encoding is tried, and a null stream falls back to an
                    // icon.
                    extKind = 2;
                    stream = PspImages.encodeForUpload(tr, ti, thumbSize);

                    if (stream == null) {
                        extKind = 0;
                        stream = ImageThumbnails.createIcon(this.context.getFile(), bkColor);
                    }
                }

                // Copies the counter's size; icon, source-file and zip results keep (-1, -1).
                Dimension genSize = new Dimension(thumbSize.size);
                // Every generated thumbnail is created with enabled set to false.
                thumb = new ThumbnailData(stream,
                        extKind, false, genSize,
                        index);

            } catch (EmptyUploadException ex) {
                // These two are rethrown so generateThumbnails stops. Any other Throwable, Errors
                // included, is reported and the thumbnail is skipped.
                throw ex;
            } catch (InterruptedException ex) {
                throw ex;
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                return null;
            }
        }

        return thumb;
    }

    public final File getSourceFile() {
        return this.sourceFile;
    }

    /**
     * Compresses the file into an in-memory buffer and returns a stream over it. It returns null
     * after reporting when compression reports failure or throws.
     */
    protected static final InputStream compressToZip(File sourceFile) {
        ByteArrayBuffer buffer = null;

        try {

            buffer = new ByteArrayBuffer();
            boolean success = ZipFileWriter.compress(sourceFile, buffer);

            if (!success) {
                throw new Exception("Zip compression error");
            }

            return new ByteBufferInputStream(buffer);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        } finally {
            // Runs on every outcome, including when the buffer is still null because its
            // constructor threw.
            ErrorReporter.closeQuietly(buffer);
        }
    }

}
