/*
 * Gates uploader features against a LicenseFeatures object and builds preview images and icon
 * streams from files. Instance methods query the license, and on a violation warn through the
 * config's popupManager, show a warning dialog, then return false, clamp a config value, trim a
 * list or throw. The static methods read images through ImageIO: openFileStream feeds
 * wrapImageInputStream, createImageReader picks a reader by format code, and decodeImage,
 * isDecodable and createThumbnail sit on top. Decode failures become DecodeException codes, which
 * the public static methods mostly swallow, so callers see null or false instead of an exception.
 */
package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.BuildInfo;
import com.lannefen.imageuploader.common.Closer;
import com.lannefen.imageuploader.common.DuplicateAction;
import com.lannefen.imageuploader.common.ScaleOptions;
import com.lannefen.imageuploader.common.ThumbnailPolicy;
import com.lannefen.imageuploader.common.ThumbnailSizeMode;
import com.lannefen.imageuploader.imaging.codec.ColorSpace;
import com.lannefen.imageuploader.licensing.HttpsDeniedException;
import com.lannefen.imageuploader.licensing.LicenseFeatures;
import com.lannefen.imageuploader.licensing.TooLargeThumbnailException;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.upload.stream.ByteArrayOutput;
import com.lannefen.imageuploader.upload.stream.FileStream;
import com.lannefen.imageuploader.upload.stream.StreamWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import com.lannefen.imageuploader.imaging.codec.BooleanOption;
import com.lannefen.imageuploader.imaging.codec.FormatDetector;
import com.lannefen.imageuploader.imaging.codec.jpeg.encoder.JpegEncoder;

public class ImageLoader {
    /**
     * Supplies the UI parent component, the popupManager and the duplicateAction and
     * parallelUploads values that the checks read and clamp.
     */
    private UploaderConfig uploader;
    /**
     * Created once per loader in the public constructor and shared by every check and by callers
     * through getLicense.
     */
    private LicenseFeatures license;

    /**
     * Leaves both fields null, so any instance check run on such an object would throw
     * NullPointerException.
     */
    private ImageLoader() {
    }

    /**
     * Each loader gets its own LicenseFeatures, so two loaders never share license state.
     */
    public ImageLoader(UploaderConfig uploader) {
        this.uploader = uploader;
        this.license = new LicenseFeatures();
    }

    public LicenseFeatures getLicense() {
        return this.license;
    }

    /**
     * Upper-cases only the first character, for example "max file size ..." becomes "Max file size
     * ...", and shows it with message type 2, a warning dialog. An empty message makes
     * substring(0, 1) throw.
     */
    public void showLicenseMessage(String message) {
        String s1 = message.substring(0, 1).toUpperCase() + message.substring(1);
        JOptionPane.showMessageDialog(this.uploader.uiHolder.getParentComponent(), s1, BuildInfo.PRODUCT_NAME, 2);
    }

    public boolean isRestrictedLicense() {
        return this.license.hasOptionMid();
    }

    public boolean isTrialLicense() {
        return this.license.hasOptionHigh();
    }

    /**
     * Forces DuplicateAction.Skip when the license is restricted and reports it, so later folder
     * processing sees Skip whatever was configured.
     */
    public void enforceFolderProcessingMode() {
        if (this.license.isRestricted() && this.uploader.duplicateAction.getValue() != DuplicateAction.Skip) {
            this.uploader.duplicateAction.setValue(DuplicateAction.Skip);
            this.uploader.popupManager.warn("specified FolderProcessingMode is not allowed due to licensing restrictions.");
            this.showLicenseMessage("specified FolderProcessingMode is not allowed due to licensing restrictions.");
        }

    }

    /**
     * Only a non-blank message counts as a request for the feature; null or whitespace passes even
     * under isAccessible.
     */
    public boolean checkQualityMeter(String message) {
        if (this.license.isAccessible() && message != null && message.trim().length() > 0) {
            this.uploader.popupManager.warn("QualityMeter is not allowed due to licensing restrictions.");
            this.showLicenseMessage("QualityMeter is not allowed due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    public boolean checkUploadListAccess() {
        if (this.license.isRestricted()) {
            this.uploader.popupManager.warn("load/save upload list functionality is not allowed due to licensing restrictions.");
            this.showLicenseMessage("load/save upload list functionality is not allowed due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    public boolean checkThumbnailControl() {
        if (this.license.isRestricted()) {
            this.uploader.popupManager.warn("thumbnail control is not allowed due to licensing restrictions.");
            this.showLicenseMessage("thumbnail control is not allowed due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    public void enforceRecoveryLimit() {
        // Clamps parallelUploads to 1 rather than rejecting, so a value of 4 silently becomes 1
        // plus a warning.
        if (this.license.isRestricted() && this.uploader.parallelUploads.getValue() > 1) {
            this.uploader.parallelUploads.setValue(1);
            this.uploader.popupManager.warn("upload recovery functionality is not allowed due to licensing restrictions.");
            this.showLicenseMessage("upload recovery functionality is not allowed due to licensing restrictions.");
        }

    }

    public boolean checkHashBuilding(String message) {
        if (this.license.isRestricted() && message != null && message.trim().length() > 0) {
            this.uploader.popupManager.warn("hash building functionality is not allowed due to licensing restrictions.");
            this.showLicenseMessage("hash building functionality is not allowed due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The string is parsed into a BooleanOption that starts false, so a message that does not
     * parse to true is allowed.
     */
    public boolean checkExifCopy(String message) {
        BooleanOption copyExif = new BooleanOption(false);
        copyExif.parse(message);
        if (this.license.isAccessible() && copyExif.getValue()) {
            this.uploader.popupManager.warn("copying EXIF data is not allowed due to licensing restrictions.");
            this.showLicenseMessage("copying EXIF data is not allowed due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    public boolean checkColorspaceCopy(String message) {
        BooleanOption converTCForUnsupportedColorspace = new BooleanOption(false);
        converTCForUnsupportedColorspace.parse(message);
        if (this.license.isAccessible() && converTCForUnsupportedColorspace.getValue()) {
            this.uploader.popupManager.warn("thumbnails in original colorspace are not allowed due to licensing restrictions.");
            this.showLicenseMessage("thumbnails in original colorspace are not allowed due to licensing restrictions.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Declares its checked exception and returns normally for every protocol except "https", which
     * is trimmed and compared case-insensitively.
     */
    public void checkHttpsAllowed(URL url) throws HttpsDeniedException {
        String protocol = url.getProtocol();
        if (this.license.isRestricted() && protocol != null && protocol.trim().equalsIgnoreCase("https")) {
            this.uploader.popupManager.error("HTTPS is not supported for current license: " + url.toString());
            this.showLicenseMessage("HTTPS protocol is not supported due to licensing restrictions.");
            throw new HttpsDeniedException(url);
        }
    }

    /**
     * A non-numeric, null or non-positive limit becomes Long.MAX_VALUE, so "0" or "abc" is judged
     * as unlimited and fails whenever any license limit applies.
     */
    public boolean checkMaxFileSize(String s) {
        long maxFileSize = Long.MAX_VALUE;

        try {
            maxFileSize = Long.parseLong(s);
            if (maxFileSize <= 0L) {
                maxFileSize = Long.MAX_VALUE;
            }
        } catch (Exception e) {
        }

        return this.isFileSizeAllowed(maxFileSize);
    }

    public boolean isFileSizeAllowed(long maxFileSize) {
        // Two caps: 104857600 bytes when restricted, 0x80000000 (2147483648) bytes when any option
        // is set. For example, 200000000 passes unless the license is restricted.
        if ((this.license.isRestricted() && maxFileSize > 104857600L || this.license.hasAnyOption() && maxFileSize > 0x80000000L)) {
            this.showLicenseMessage("max file size licensing restriction is violated.");
            return false;
        } else {
            return true;
        }
    }

    public void checkThumbnailArea(long area) {
        try {
            // Restricted licenses allow at most 3000000 pixels and accessible ones 5000000. A
            // 2000x2000 area of 4000000 fails only the restricted limit.
            if (this.license.isRestricted() && area > 3000000L || this.license.isAccessible() && area > 5000000L) {
                this.uploader.popupManager.error("thumbnail area is too large for current license: " + area);
                this.showLicenseMessage("cannot create thumbnail of specified size due to licensing restrictions.");
                // Thrown inside the try so rethrow passes it on unchanged, without the method
                // having to declare it.
                throw new TooLargeThumbnailException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void limitUploadItems(int uploadCount, ArrayList files) {
        // Counts items beyond a total of 100. With 95 already queued and 10 new files, excess is
        // 5, so the last 5 files are removed and 100 remain.
        int excess = uploadCount + files.size() - 100;
        if (this.license.isRestricted() && excess > 0) {
            this.uploader.popupManager.error("cannot add all specified items to UploadPane due to licensing restrictions.");
            this.showLicenseMessage("cannot add all specified items to UploadPane due to licensing restrictions.");
            files.subList(files.size() - excess, files.size()).clear();
        }

    }

    /**
     * Returns null instead of throwing on any failure, including errors from the fallback.
     */
    public static BufferedImage createThumbnail(File file, ThumbnailPolicy thumbUsePolicy, ThumbnailSizeMode resizeMode, Dimension dimension, ScaleOptions scaleOptions) {
        BufferedImage image = null;
        boolean useThumb = false;

        try {
            Dimension origSize = ImageInfo.getImageSize(file);
            if (thumbUsePolicy != ThumbnailPolicy.DontUse) {
                // A bounded target size must fit into 160x120 for the embedded thumbnail to be considered
                boolean smallTarget = dimension.width > 0 && dimension.height > 0 && dimension.width != Integer.MAX_VALUE && dimension.height != Integer.MAX_VALUE ? dimension.width <= 160 && dimension.height <= 120 : true;
                if (smallTarget && resizeMode != ThumbnailSizeMode.ActualSize) {
                    BufferedImage thumbnail = decodeImage(file);
                    if (thumbnail != null) {
                        if (thumbUsePolicy == ThumbnailPolicy.Use) {
                            useThumb = true;
                        } else {
                            // Same orientation and aspect ratios differing by at most 0.05
                            int thumbWidth = thumbnail.getWidth();
                            int thumbHeight = thumbnail.getHeight();
                            // A product of the width-minus-height differences of zero or more
                            // means both images are landscape, both portrait, or one is square.
                            // For example, a 160x120 thumbnail (1.333) and a 4000x3000 original
                            // (1.333) differ by 0, so the thumbnail is used.
                            useThumb = (thumbWidth - thumbHeight) * (origSize.width - origSize.height) >= 0
                                    && thumbHeight > 0 && origSize.height > 0
                                    && !(Math.abs((float) thumbWidth / thumbHeight - (float) origSize.width / origSize.height) > 0.05);
                        }
                        // The thumbnail is only scaled down or kept at size, never enlarged; a
                        // 200x150 target against a 160x120 thumbnail falls through to the
                        // fallback.
                        if (useThumb && dimension.width <= thumbnail.getWidth() && dimension.height <= thumbnail.getHeight()) {
                            Dimension thumbnailSize = ImageScaler.fit(dimension, new Dimension(thumbnail.getWidth(), thumbnail.getHeight()));
                            image = ImageScaler.scale(thumbnail, thumbnailSize.width, thumbnailSize.height, scaleOptions);
                        }
                    }
                }
            }

            // Reached when the policy, size mode or aspect check rejected the thumbnail, or
            // decoding returned null.
            if (image == null) {
                image = BooleanOption.thumbnailFallback(file, null, resizeMode, dimension, scaleOptions);
            }
        } catch (Throwable e) {
        }

        return image;
    }
    /**
     * Reads the whole file into memory before decoding, so the file stream can be closed
     * independently of the ImageIO stream. Any failure yields null, and the reader and streams are
     * always released in finally.
     */
    private static BufferedImage decodeImage(File file) {
        ImageReader reader = null;
        BufferedImage image = null;
        InputStream inputStream = null;
        ImageInputStream iis = null;
        byte[] imageContent = null;
        try {
            int type = FormatDetector.detect(file);
            // Format codes 1 and 4 are accepted; any other code returns null without opening the
            // file.
            if ((type == 1 || type == 4) && (imageContent = StreamReader.readBytes(inputStream = openFileStream(file))) != null) {
                iis = wrapImageInputStream(new ByteArrayInputStream(imageContent));
                reader = createImageReader(1);
                reader.setInput(iis);
                if (type == 1) {
                    // Code 1 is read as a raw Raster, copied into a byte interleaved raster with
                    // the same band count, then wrapped in a TYPE_INT_RGB image. Other accepted
                    // codes use the reader's normal read.
                    Raster raster = reader.readRaster(0, reader.getDefaultReadParam());
                    WritableRaster wRaster = Raster.createInterleavedRaster(0, raster.getWidth(), raster.getHeight(), raster.getNumBands(), null);
                    ImageScaler.copyRaster(raster, wRaster);
                    image = new BufferedImage(wRaster.getWidth(), wRaster.getHeight(), 1);
                    image.setData(wRaster);
                } else {
                    image = reader.read(0);
                }
            }
        } catch (DecodeException e) {
            Closer.close(image);
        } catch (Throwable e) {
            Closer.close(image);
        } finally {
            Closer.close(reader);
            Closer.close(iis);
            Closer.close(inputStream);
        }

        return image;
    }

    /**
     * Maps format codes to ImageIO format names; an unlisted code leaves the name empty, which
     * finds no reader and ends in DecodeException(1).
     */
    public static ImageReader createImageReader(int type) {
        try {
            ImageReader reader = null;

            try {
                String s = "";
                // Replaces the calling thread's context class loader and does not restore it, so
                // the change persists for later code on the same thread.
                Thread.currentThread().setContextClassLoader(new ReaderClassLoader());
                switch(type) {
                case 1:
                    s = "jpeg";
                    break;
                case 2:
                    s = "bmp";
                    break;
                case 3:
                    s = "png";
                    break;
                case 4:
                    s = "tiff";
                    break;
                case 5:
                    s = "pcx";
                    break;
                case 6:
                    s = "wbmp";
                    break;
                case 7:
                    s = "gif";
                    break;
                case 8:
                    s = "psd";
                    break;
                case 11:
                    s = "jpeg2000";
                }

                Iterator iterator = ImageIO.getImageReadersByFormatName(s);
                boolean more = true;
                int i = 100;

                // Skips null entries, with at most about 100 tries. An empty iterator makes next()
                // throw NoSuchElementException, which the catch below turns into
                // DecodeException(1).
                while(more && (reader = (ImageReader)iterator.next()) == null) {
                    more = iterator.hasNext();
                    --i;
                    if (i < 0) {
                        break;
                    }
                }

                if (reader == null) {
                    throw new DecodeException(1);
                } else {
                    return reader;
                }
            } catch (DecodeException x) {
                throw x;
            } catch (Exception e) {
                throw new DecodeException(1);
            }
        } catch (Throwable t) {
            // Sends DecodeException and any other Throwable to the caller unchanged, although the
            // method declares nothing.
            throw rethrow(t);
        }
    }

    /**
     * Only format code 1 is probed; every other code, and every error, leaves the result false.
     */
    public static boolean isDecodable(File file) {
        boolean decodable = false;
        ImageReader reader = null;
        ImageInputStream iis = null;
        Iterator iterator = null;

        try {
            int type = FormatDetector.detect(file);
            if (type == 1) {
                reader = createImageReader(type);
                iis = openImageInputStream(file);
                // Sets seekForwardOnly and ignoreMetadata to false, letting the reader seek back
                // within the stream.
                reader.setInput(iis, false, false);
                iterator = reader.getImageTypes(0);
                decodable = !iterator.hasNext();
            }
        } catch (NoClassDefFoundError e) {
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError is absorbed here after requesting garbage collection, and the
            // method returns false.
            System.gc();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                reader.dispose();
            }

            Closer.close(iis);
        }

        return decodable;
    }

    /**
     * Returns null when the file has no shell icon or when anything fails, so callers must check
     * for null.
     */
    public static InputStream createIconStream(File file, Color label) {
        StreamWrapper stream = null;
        ByteArrayOutput outputStream = null;

        try {
            Dimension thumbnailSize = new Dimension(16, 16);
            Icon icon = ShellIcons.getFileIcon(file);
            BufferedImage iconImage = null;
            if (icon != null) {
                // Fits the icon into 16x16, and the ARGB canvas is created at that fitted size,
                // although the icon is painted at its own size from the origin.
                Dimension iconSize = ImageScaler.fit(thumbnailSize, new Dimension(icon.getIconWidth(), icon.getIconHeight()));
                iconImage = new BufferedImage((int)iconSize.getWidth(), (int)iconSize.getHeight(), 2);
                Graphics2D graphics = iconImage.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                icon.paintIcon(null, graphics, 0, 0);
                graphics.dispose();
            }

            if (iconImage != null) {
                // The colour is applied before encoding, so the label tint is baked into the JPEG.
                iconImage = ImageScaler.applyColor(iconImage, label);
                outputStream = new ByteArrayOutput();
                ByteArrayOutput jpegOutputStream = outputStream;
                int jpegQuality = 85;
                BufferedImage jpegImage = iconImage;
                JpegEncoder encoder = new JpegEncoder(jpegQuality, jpegOutputStream);
                FormatDetector formatDetector = new FormatDetector();
                formatDetector.width = jpegImage.getWidth();
                formatDetector.height = jpegImage.getHeight();
                // Declared as opaque YCbCr with no profile, matching a plain JPEG at quality 85.
                formatDetector.hasAlpha = false;
                formatDetector.profile = null;
                formatDetector.colorSpace = ColorSpace.YCbCr;
                encoder.setInfo(formatDetector);
                encoder.writeRaster(jpegImage.getRaster());
                stream = new StreamWrapper(outputStream);
            }
        } catch (Exception e) {
        } finally {
            Closer.close(outputStream);
        }

        return stream;
    }

    public static InputStream createFileStream(File file) {
        return new FileStream(file);
    }

    private static ImageInputStream openImageInputStream(File file) throws DecodeException {
        InputStream inputStream = null;

        try {
            // If wrapping fails, the catch clauses close the file stream so it is not leaked. On
            // success the returned stream holds it, and the caller must close that stream.
            ImageInputStream wrapped = wrapImageInputStream(inputStream = openFileStream(file));
            ImageInputStream iis = wrapped;
            return iis;
        } catch (DecodeException e) {
            Closer.close(inputStream);
            throw e;
        } catch (NoClassDefFoundError e) {
            Closer.close(inputStream);
            throw new DecodeException(6);
        }
    }

    private static InputStream openFileStream(File file) throws DecodeException {
        FileInputStream fileInputStream = null;

        try {
            // A missing file becomes DecodeException(11), so callers handle one exception type for
            // both file and codec failures.
            InputStream buffered = new BufferedInputStream(fileInputStream = new FileInputStream(file));
            InputStream is = buffered;
            return is;
        } catch (FileNotFoundException e) {
            Closer.close(fileInputStream);
            throw new DecodeException(11);
        }
    }

    private static ImageInputStream wrapImageInputStream(InputStream is) throws DecodeException {
        IIS iis = null;

        try {
            try {
                // Keeps the raw stream together with the ImageIO stream in one IIS object, so
                // closing the result can reach both.
                iis = new IIS(is, ImageIO.createImageInputStream(is));
            } catch (NoClassDefFoundError e) {
                // A NoClassDefFoundError is retried once; a second failure escapes to the outer
                // catch and becomes DecodeException(6), and an IOException becomes
                // DecodeException(10).
                iis = new IIS(is, ImageIO.createImageInputStream(is));
            }

            return iis;
        } catch (NoClassDefFoundError e) {
            throw new DecodeException(6);
        } catch (IOException e) {
            throw new DecodeException(10);
        }
    }

    // Throws the given exception without the caller having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at call sites, so checked exceptions pass through.
        // The RuntimeException return type lets callers write "throw rethrow(t)", which the
        // compiler treats as ending the method.
        throw (T) thrown;
    }
}
