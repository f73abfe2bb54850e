/*
 * Builds cropped, scaled thumbnails by streaming a decoded image through a chain of filters, and
 * checks uploader settings against the current license. The static methods open an ImageSource and
 * set one decode size. They link a crop region, an optional metadata strip, a resize or
 * pass-through stage, then optional background color, rotation and watermark stages, and call
 * process() once so every connected sink receives pixels. fillThumbnailsForUpload fans one decode
 * out to several JPEG sinks and hands each result to its FileConverter as a temp-file stream. The
 * instance methods use a config and a LicenseInfo; for each restricted option they log, show a
 * warning dialog, and refuse or clamp the value.
 */
package com.lannefen.imageuploader.imaging.thumbnail;

import com.lannefen.imageuploader.ProductInfo;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.FolderProcessingMode;
import com.lannefen.imageuploader.util.ItemType;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;
import com.lannefen.imageuploader.config.BooleanSetting;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.config.Watermark;
import com.lannefen.imageuploader.imaging.ImageDataDecoder;
import com.lannefen.imageuploader.imaging.ImageUtils;
import com.lannefen.imageuploader.imaging.thumbnail.codec.jpeg.ThumbnailSink;
import com.lannefen.imageuploader.imaging.thumbnail.filter.AreaResizer;
import com.lannefen.imageuploader.imaging.thumbnail.filter.BicubicResizer;
import com.lannefen.imageuploader.imaging.thumbnail.filter.ColorFilter;
import com.lannefen.imageuploader.imaging.thumbnail.filter.MetadataStripFilter;
import com.lannefen.imageuploader.imaging.thumbnail.filter.NearestResizer;
import com.lannefen.imageuploader.imaging.thumbnail.filter.PassThroughFilter;
import com.lannefen.imageuploader.imaging.thumbnail.filter.ProfileFilter;
import com.lannefen.imageuploader.imaging.thumbnail.filter.RegionFilter;
import com.lannefen.imageuploader.imaging.thumbnail.filter.ResizeFilter;
import com.lannefen.imageuploader.imaging.thumbnail.filter.RotationFilter;
import com.lannefen.imageuploader.imaging.thumbnail.pipeline.ImageResultBuffer;
import com.lannefen.imageuploader.imaging.thumbnail.pipeline.ImageSource;
import com.lannefen.imageuploader.licensing.HttpsDeniedException;
import com.lannefen.imageuploader.licensing.LicenseInfo;
import com.lannefen.imageuploader.licensing.TooLargeThumbnailException;
import com.lannefen.imageuploader.upload.FileConverter;
import com.lannefen.imageuploader.upload.ProgressNotifier;
import com.lannefen.imageuploader.upload.io.TempFileInputStream;
import com.lannefen.imageuploader.upload.io.TempFileOutputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

public class ThumbnailGenerator {
    /**
     * Config that supplies the logger, the dialog host component and the settings that the license
     * checks may overwrite.
     */
    private UploaderConfig context;
    /**
     * Created once in the constructor; every license check below reads its limit flags.
     */
    private LicenseInfo license;

    /**
     * Private, so instances come only from the constructor that takes a config.
     */
    private ThumbnailGenerator() {
    }

    /**
     * Returns one decoded, cropped and scaled image held in memory, with no rotation, background
     * or watermark, and with metadata stripped because saveExif is passed as false. A null
     * cropRect means the whole image.
     */
    public static BufferedImage createThumbnail(
            File file,
            Rectangle cropRect,
            ResizeMode resizeMode,
            Dimension resizeDestinationSize,
            ResizeQuality resizeQuality) {
        ImageSource source = null;
        ImageResultBuffer target = new ImageResultBuffer();

        BufferedImage image;
        // Saved here and restored in finally, so the thread leaves with the loader it entered with
        // on every exit path.
        ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
        try {
            ExceptionLogger.install();
            source = new ImageSource(44564480, file);
            // without a crop region, the whole image is used as the source region
            if (cropRect == null) {
                cropRect = new Rectangle(source.getSize());
            }

            // The decode size is set before the chain is built, so the source decodes no larger
            // than the scaled crop needs.
            Dimension size = calculateScaledSize(source.getSize(), cropRect, 0, resizeMode, resizeDestinationSize);
            source.setDecodeSize(size, resizeQuality);
            // The resize target is resolved against the crop size, not the full image, since only
            // the cropped region reaches the resizer.
            buildFilterChain(source, cropRect, 0, null, null, false, ImageUtils.resolveTargetDimension(resizeMode, 0, resizeDestinationSize, cropRect.getSize()), resizeQuality).connect(target);
            source.process();
            if (source != null) {
                source.close();
            }
            image = target.getImage();

            return image;
        } catch (InterruptedException e) {
            Thread.interrupted();
            target.discard();
            if (source != null) {
                source.close();
            }
            image = target.getImage();
        } catch (Throwable t) {
            target.discard();
            if (source != null) {
                source.close();
            }
            image = target.getImage();
        } finally {
            Thread.currentThread().setContextClassLoader(previousLoader);
        }

        return image;
    }

    @SneakyThrows
    public static void fillThumbnailsForUpload(UploaderConfig context, ArrayList queue, ProgressNotifier notifier, float progressRatio, float progressRatioOnCreateThumb) {
        if (queue == null) {
            throw new IllegalArgumentException("The input array is null");
        } else if (queue.size() == 0) {
            throw new IllegalArgumentException("The input array has an incorrect length");
        } else {
            ImageSource source = null;

            try {
                // All items are assumed to come from the same file: the first item's file and
                // rotation are used for the whole queue.
                source = new ImageSource(44564480, ((FileConverter)queue.get(0)).request.file);
                Dimension area = source.getSize();
                int count = ((FileConverter)queue.get(0)).request.rotation;
                int max = -1;
                ResizeQuality quality = ResizeQuality.Low;
                Dimension size = null;

                int i;
                FileConverter ftc;
                // the image is decoded once, at the largest size any of the thumbnails needs
                for(i = 0; i < queue.size(); ++i) {
                    if (((FileConverter)queue.get(i)).stream == null && ((FileConverter)queue.get(i)).getType() != ItemType.None) {
                        ftc = (FileConverter)queue.get(i);
                        // The resolved size is written back into the request, so the sink pass and
                        // the filter chain use the same dimensions.
                        ftc.request.size = ImageUtils.resolveTargetDimension(ftc.request.format, count, ftc.request.size, ftc.request.cropArea.getSize());
                        Dimension newSize = calculateScaledSize(area, ftc.request.cropArea, count, ftc.request.format, ftc.request.size);
                        source.setDecodeSize(newSize, ftc.request.options);
                        int rs = source.getDecodeSize().width * source.getDecodeSize().height;
                        // max starts at -1, so the first eligible item always sets size and
                        // quality, and the else branch never restores a null size. A later,
                        // smaller request restores the largest decode size seen so far.
                        if (rs > max) {
                            max = rs;
                            quality = ftc.request.options;
                            size = newSize;
                        } else {
                            source.setDecodeSize(size, quality);
                        }
                    }
                }

                // Maps the queue index to that item's output stream, so results are assigned to
                // the right converter after processing.
                Hashtable map = new Hashtable();

                for(i = 0; i < queue.size(); ++i) {
                    if (((FileConverter)queue.get(i)).stream == null && ((FileConverter)queue.get(i)).getType() != ItemType.None) {
                        ftc = (FileConverter)queue.get(i);
                        TempFileOutputStream result = new TempFileOutputStream(context);
                        ThumbnailSink target = new ThumbnailSink(ftc.output.quality, result);
                        map.put(new Integer(i), result);
                        // The EXIF of the source is fitted to the thumbnail, which is turned and resized.
                        byte[] exif = ImageDataDecoder.validateOutput(ftc.output.thumbnailBytes, ftc.output.dimension, ftc.request.rotation, new Dimension(ftc.request.size));
                        target.setExif(exif);
                        target.setIptc(ftc.output.iconBytes);
                        target.setResolution(ftc.output.dimension);
                        // Metadata is stripped only when no fitted EXIF was produced; otherwise it
                        // flows through to the sink.
                        buildFilterChain(source, ftc.request.cropArea, count, ftc.output.background, ftc.output.layout, exif != null, ftc.request.size, ftc.request.options).connect(target);
                    }
                }

                // Progress is attached only after every sink is connected, right before the single
                // decode pass.
                source.setProgressNotifier(notifier, progressRatio, progressRatioOnCreateThumb);
                source.process();

                // The update clause runs after the body, so i already holds the key just read when
                // the stream is assigned.
                for(Enumeration e = map.keys(); e.hasMoreElements(); ((FileConverter)queue.get(i)).stream = new TempFileInputStream((TempFileOutputStream)map.get(i))) {
                    // Boxed Integer keys are unboxed into i; Hashtable order is unspecified, but
                    // each index gets its own stream.
                    i = (Integer)e.nextElement();
                }

            } catch (InterruptedException ie) {
                throw ie;
            } catch (Throwable t) {
                context.uploaderHelper.logException("fillThumbnailsForUpload() failed. ", t);
            } finally {
                if (source != null) {
                    source.close();
                }

            }

        }
    }

    /**
     * Returns the size at which the whole source should be decoded so that the crop region comes
     * out at the target resolution. The crop must lie inside the image and have a positive width
     * and height; otherwise a RuntimeException is thrown.
     */
    private static Dimension calculateScaledSize(Dimension source, Rectangle cropBounds, int rotationAngle, ResizeMode resizeMode, Dimension resizeTargetSize) {
        if (!(new Rectangle(source)).contains(cropBounds)) {
            throw new RuntimeException("Incorrect internal state. Crop bounds should be inside image bounds.");
        } else {
            Dimension size;
            if (cropBounds.width > 0 && cropBounds.height > 0) {
                if (cropBounds.equals(new Rectangle(source))) {
                    // A full-image crop needs no scaling math: the resolved target is itself the
                    // decode size.
                    size = ImageUtils.resolveTargetDimension(resizeMode, rotationAngle, resizeTargetSize, source);
                    return size;
                } else {
                    // The ratio is capped at 1, so the source is never decoded above its natural
                    // size.
                    double ratio = 1.0D;
                    Dimension area = ImageUtils.resolveTargetDimension(resizeMode, rotationAngle, resizeTargetSize, cropBounds.getSize());
                    // The larger side of the target decides the ratio, and a square target uses
                    // the height branch. For example, if a 2000x1000 crop resolves to 400x200, the
                    // ratio is 400/2000 = 0.2, so a 4000x3000 source decodes at 800x600.
                    if (area.width > area.height) {
                        ratio = Math.min(ratio, (double)area.width / (double)cropBounds.width);
                    } else {
                        ratio = Math.min(ratio, (double)area.height / (double)cropBounds.height);
                    }

                    // The whole source is scaled, not just the crop, because the decoder works on
                    // full images; the truncating casts round down.
                    int w = (int)((double)source.width * ratio);
                    int h = (int)((double)source.height * ratio);
                    size = new Dimension(w, h);
                    return size;
                }
            } else {
                throw new RuntimeException("Incorrect internal state. Crop bounds cannot be empty.");
            }
        }
    }

    /**
     * Links the stages in a fixed order: source, region, optional metadata strip, pass-through or
     * resizer, color, rotation, profile. It returns the last stage so the caller can connect a
     * sink. Rotation therefore runs after resizing.
     */
    private static FilterChain buildFilterChain(ImageSource source, Rectangle cropBounds, int rotationAngle, Color backColor, Watermark watermark, boolean saveExif, Dimension resized, ResizeQuality resizeQuality) {
        RotationFilter rotationFilter = null;
        ColorFilter colorFilter = null;
        ProfileFilter profileFilter = null;
        if (rotationAngle != 0) {
            rotationFilter = new RotationFilter(rotationAngle);
        }

        if (backColor != null) {
            colorFilter = new ColorFilter(backColor);
        }

        if (watermark != null) {
            profileFilter = new ProfileFilter(watermark);
        }

        FilterChain lastFilter = source;
        // The region filter is always present; a full-image crop still passes through it.
        RegionFilter regionFilter = new RegionFilter(source.getRegion(cropBounds));
        lastFilter.connect(regionFilter);
        lastFilter = regionFilter;
        if (!saveExif) {
            MetadataStripFilter metadataStripFilter = new MetadataStripFilter();
            regionFilter.connect(metadataStripFilter);
            lastFilter = metadataStripFilter;
        }

        // rows per strip so that a strip takes about 7.5 MB at 16 bytes per pixel,
        // rounded up to a multiple of 16 and at least 16
        int scanHeight = Math.max(16, (7864320 / (resized.width * 4 << 2) + 15) / 16 << 4);
        // When the region already matches the target size, no resampling is done and pixels are
        // only passed through in strips.
        if (regionFilter.getBounds().getSize().equals(resized)) {
            PassThroughFilter passThrough = new PassThroughFilter(scanHeight);
            lastFilter.connect(passThrough);
            lastFilter = passThrough;
        } else {
            ResizeFilter resizer;
            // Low uses nearest-neighbour, Medium uses bicubic with a parameter of 3, and High uses
            // area averaging. Any other value fails immediately.
            switch(resizeQuality) {
                case Low:
                    resizer = new NearestResizer(resized.width, resized.height);
                    break;
                case Medium:
                    resizer = new BicubicResizer(resized.width, resized.height, 3);
                    break;
                case High:
                    resizer = new AreaResizer(resized.width, resized.height);
                    break;
                default:
                    throw new RuntimeException("Internal error. Unexpected resize quality has been specified: " + resizeQuality);
            }

            lastFilter.connect(resizer);
            // The scan height is set after connect(), and only on the resizer; the pass-through
            // gets it through its constructor.
            resizer.setScanHeight(scanHeight);
            lastFilter = resizer;
        }

        // The background color is applied after resizing, so it works on the smaller image.
        if (colorFilter != null) {
            lastFilter.connect(colorFilter);
            lastFilter = colorFilter;
        }

        if (rotationFilter != null) {
            lastFilter.connect(rotationFilter);
            lastFilter = rotationFilter;
        }

        if (profileFilter != null) {
            lastFilter.connect(profileFilter);
            lastFilter = profileFilter;
        }

        return lastFilter;
    }

    public ThumbnailGenerator(UploaderConfig ctx) {
        this.context = ctx;
        this.license = new LicenseInfo();
    }

    public LicenseInfo getLicenseOptions() {
        return this.license;
    }

    /**
     * Upper-cases only the first character of the message and shows a warning dialog (message type
     * 2 is WARNING_MESSAGE) on the panel's host component. An empty message would make
     * substring(0, 1) throw.
     */
    public void showError(String message) {
        String text = message.substring(0, 1).toUpperCase() + message.substring(1);
        JOptionPane.showMessageDialog(this.context.panelHolder.getHostComponent(), text, ProductInfo.productName, 2);
    }

    public boolean isDeveloperLicense() {
        return this.license.isEvaluation();
    }

    public boolean isStagingLicense() {
        return this.license.isLimited();
    }

    public void refresh() {
        // Under strict limits, any folder mode other than Skip is forced to Skip, and the user is
        // told.
        if (this.license.hasStrictLimits() && this.context.folderProcessingMode.getValue() != FolderProcessingMode.Skip) {
            this.context.folderProcessingMode.setValue(FolderProcessingMode.Skip);
            this.context.uploaderHelper.logWarning("specified FolderProcessingMode value is not supported due to licensing restrictions.");
            this.showError("specified FolderProcessingMode value is not supported due to licensing restrictions.");
        }

    }

    /**
     * Rejects only a non-blank file name under feature limits; null or blank text always passes.
     */
    public boolean isValidFormats(String qualityMeterXmlLoadFile) {
        if (this.license.hasFeatureLimits() && qualityMeterXmlLoadFile != null && qualityMeterXmlLoadFile.trim().length() > 0) {
            this.context.uploaderHelper.logWarning("QualityMeter is not supported due to licensing restrictions.");
            this.showError("QualityMeter is not supported due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    public boolean isAvailable() {
        if (this.license.hasStrictLimits()) {
            this.context.uploaderHelper.logWarning("loadUploadList/saveUploadList functionality is not suppoted due to licensing restrictions.");
            this.showError("loadUploadList/saveUploadList functionality is not suppoted due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    public boolean checkThumbnailControl() {
        if (this.license.hasStrictLimits()) {
            this.context.uploaderHelper.logWarning("Thumbnail control is not supported due to licensing restrictions.");
            this.showError("Thumbnail control is not supported due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    public void reconfigure() {
        // Under strict limits, recovery is clamped to a single attempt rather than refused
        // outright.
        if (this.license.hasStrictLimits() && this.context.autoRecoveryMaxAttemptCount.getValue() > 1) {
            this.context.autoRecoveryMaxAttemptCount.setValue(1);
            this.context.uploaderHelper.logWarning("upload recovery functionality is not supported due to licensing restrictions.");
            this.showError("upload recovery functionality is not supported due to licensing restrictions.");
        }

    }

    public boolean isValidHash(String hashType) {
        if (this.license.hasStrictLimits() && hashType != null && hashType.trim().length() > 0) {
            this.context.uploaderHelper.logWarning("creating hash values for files is not supported due to licensing restrictions.");
            this.showError("creating hash values for files is not supported due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    public boolean isValidBoolean(String copyExif) {
        // The text is read through a BooleanSetting that starts at false, so text it does not set
        // true passes the check.
        BooleanSetting t = new BooleanSetting(false);
        t.setValue(copyExif);
        if (this.license.hasFeatureLimits() && t.getValue()) {
            this.context.uploaderHelper.logWarning("copying EXIF data from original files to thumbnails is not supported due to licensing restrictions.");
            this.showError("copying EXIF data from original files to thumbnails is not supported due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    public boolean isValidToggle(String useColorSpace) {
        BooleanSetting s = new BooleanSetting(false);
        s.setValue(useColorSpace);
        if (this.license.hasFeatureLimits() && s.getValue()) {
            this.context.uploaderHelper.logWarning("generating thumbnails in original color space is not supported due to licensing restrictions.");
            this.showError("generating thumbnails in original color space is not supported due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * scriptUrl must be non-null. The dialog is shown before HttpsDeniedException is thrown, so
     * callers see both.
     */
    public void checkHttps(URL scriptUrl) throws HttpsDeniedException {
        String protocol = scriptUrl.getProtocol();
        if (this.license.hasStrictLimits() && protocol != null && protocol.trim().equalsIgnoreCase("https")) {
            this.context.uploaderHelper.logError("HTTPS is not supported for current license: " + scriptUrl.toString());
            this.showError("HTTPS protocol is not supported due to licensing restrictions.");
            throw new HttpsDeniedException(scriptUrl);
        }
    }

    public boolean isValidSize(String maxFileSizeText) {
        // Text that parseLimit cannot read as a positive number becomes Long.MAX_VALUE, so under
        // either license limit it is rejected.
        return this.acceptsFileSize(parseLimit(maxFileSizeText));
    }

    public boolean acceptsFileSize(long fileSize) {
        // Both limits must hold: strict limits allow up to 104857600, and the file-size limit
        // allows up to 2147483648. A license with neither flag accepts any size.
        if ((!this.license.hasStrictLimits() || fileSize <= 104857600L) && (!this.license.hasFileSizeLimit() || fileSize <= 2147483648L)) {
            return true;
        } else {
            this.showError("The specified MaxFileSize value exceeds maximum file size available for upload by current license.");
            return false;
        }
    }

    @SneakyThrows
    public void checkThumbnailSize(long area) {
        // The area is width times height in pixels. Strict limits allow 3000000, feature limits
        // allow 5000000, and when both are set the lower bound applies.
        if ((!this.license.hasStrictLimits() || area <= 3000000L) && (!this.license.hasFeatureLimits() || area <= 5000000L)) {
            return;
        } else {
            this.context.uploaderHelper.logError("thumbnail area is too large for current license: " + area);
            this.showError("cannot create thumbnail of specified size due to licensing restrictions.");
            throw new TooLargeThumbnailException();
        }
    }

    public void prepare(int existingCount, ArrayList files) {
        // Example: with 95 files already queued and 10 new ones, the excess is 5, so the last 5
        // entries of files are removed and the first 5 are kept.
        int excess = existingCount + files.size() - 100;
        if (this.license.hasStrictLimits() && excess > 0) {
            this.context.uploaderHelper.logError("too many files are set for upload. The current license does not allow to upload more than 100 files per one session.");
            this.showError("too many files are set for upload. The current license does not allow to upload more than 100 files per one session.");
            // Trims the caller's list in place through a subList view; existing entries are never
            // touched.
            files.subList(files.size() - excess, files.size()).clear();
        }

    }

    public boolean isValidCount(String maxCountText) {
        // A blank or unreadable count becomes Long.MAX_VALUE here, which exceeds 100, so it fails
        // under strict limits.
        if (this.license.hasStrictLimits() && parseLimit(maxCountText) > 100L) {
            this.context.uploaderHelper.logError("the specified MaxFileCount value exceeds number of files available for upload by current license.");
            this.showError("the specified MaxFileCount value exceeds number of files available for upload by current license.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null, non-numeric, zero and negative text all yield Long.MAX_VALUE; NumberFormatException is
     * swallowed.
     */
    private static long parseLimit(String limitText) {
        long limit = Long.MAX_VALUE;

        try {
            limit = Long.parseLong(limitText);
            if (limit <= 0L) {
                limit = Long.MAX_VALUE;
            }
        } catch (Exception ignored) {
        }

        return limit;
    }
}
