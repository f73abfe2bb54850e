/*
 * Reads an image file and hands it to the registered ImageConsumer objects. It either streams
 * horizontal stripes through an ImageIO reader, or sends one whole image from the JPEGCodec
 * decoder. The constructor picks the path, falling back to JPEGCodec when no reader can be created
 * or queried. Before decode, callers may set a stripe height and a desired size, which becomes a
 * subsampling factor on the reader path. decode then delivers the stripes or the stored image, and
 * release closes the reader's stream. CMYK and YCCK JPEG stripes are converted by hand, and an
 * embedded ICC profile may be applied to other stripes.
 */
package com.lannefen.imageuploader.psp.codecs;

import com.lannefen.imageuploader.psp.ColorMode;
import com.lannefen.imageuploader.psp.core.AbstractImageSource;
import com.lannefen.imageuploader.psp.core.ImageConsumer;
import com.lannefen.imageuploader.psp.core.ImageInfo;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.tools.ImageUtil;
import com.lannefen.imageuploader.util.Platform;
import com.drew.imaging.jpeg.c;
import com.drew.imaging.jpeg.d;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.imageio.plugins.jpeg.JPEGImageReader;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ImageFileLoader extends AbstractImageSource
{
    /**
     * Reopened by both JPEGCodec paths, in the constructor and in decodeWithSunDecoder.
     */
    private final File sourceFile;
    /**
     * Non-null only after the constructor's JPEGCodec fallback. It then makes decode send it whole
     * and makes setDesiredSize leave the scale unchanged.
     */
    private BufferedImage decodedImage;
    /**
     * Owns the ImageInputStream opened in createReader until release closes it. Stays null on the
     * fallback path.
     */
    private ImageReader reader;
    private com.drew.imaging.jpeg.a jpegMetadata;
    /**
     * Set at most once, by the first call to applyIccProfile. iccChecked keeps later stripes from
     * repeating the lookup.
     */
    private ICC_ColorSpace iccColorSpace;
    private boolean iccChecked = false;

    /**
     * Counted in output rows: each stripe covers stripeHeight * scaleFactor source rows.
     */
    private int stripeHeight = 16;
    private int width;
    private int height;
    private ColorMode colorType;
    /**
     * Equal to width and height until setDesiredSize computes a factor. These are the sizes
     * consumers receive in ImageInfo on the stripe path.
     */
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Used for both axes; 1 means no subsampling.
     */
    private int scaleFactor = 1;

    public ImageFileLoader(File sourceFile)
    {
        this.sourceFile = sourceFile;

        try
        {
            reader = createReader(this.sourceFile);
            if (reader == null)
            {
                // Thrown only to reach the catch below, so a missing reader takes the same
                // JPEGCodec path as a reader that fails while sizes or color type are read.
                throw new RuntimeException("Cannot create reader for the file. Let's try Sun decoder.");
            }
            colorType = detectColorType(reader);
            // Only image 0 of the file is measured and later decoded.
            width = reader.getWidth(0);
            height = reader.getHeight(0);
            scaledWidth = width;
            scaledHeight = height;
            if (reader instanceof JPEGImageReader)
            {
                try
                {
                    // If this throws d, the error is logged and jpegMetadata stays null, which
                    // later turns off the ICC lookup in applyIccProfile.
                    jpegMetadata = new c(sourceFile).a();
                }
                catch (d e)
                {
                    ExceptionLogger.logException(e);
                }
            }
            // null marks the stripe path for decode and setDesiredSize.
            decodedImage = null;
        }
        //If the reader cannot be used, let's try JPEGCodec decoder.
        catch (Throwable exception1)
        {
            FileInputStream inputStream = null;
            try
            {
                inputStream = new FileInputStream(sourceFile);
                JPEGImageDecoder jpegDecoder = JPEGCodec.createJPEGDecoder(inputStream);
                decodedImage = jpegDecoder.decodeAsBufferedImage();
                width = decodedImage.getWidth();
                height = decodedImage.getHeight();
                scaledWidth = width;
                scaledHeight = height;
                // The JPEGCodec result is treated as Generic, so no CMYK or YCCK conversion runs
                // on it.
                colorType = ColorMode.Generic;
            }
            catch (Throwable exception2)
            {
                // When both decoders fail, the text of the reader-side error is reported, not the
                // JPEGCodec one.
                throw new RuntimeException(exception1.toString());
            }
            finally
            {
                ExceptionLogger.closeQuietly(inputStream);
            }
        }
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getScaledWidth()
    {
        return scaledWidth;
    }

    public final int getScaledHeight()
    {
        return scaledHeight;
    }

    public final ColorMode getColorType()
    {
        return colorType;
    }

    /**
     * A value of 0 would keep y from advancing in the loop of decodeStripes.
     */
    public final void setStripeHeight(int value)
    {
        if (value < 1)
        {
            throw new RuntimeException("Invalid argument");
        }
        stripeHeight = value;
    }

    /**
     * The desired size may not exceed the source in either axis. On the stripe path, scaled sizes
     * round up: width 1000 with factor 3 gives (1000 + 2) / 3 = 334, the column count that
     * subsampling by 3 yields. On the JPEGCodec path the call only validates.
     */
    public final void setDesiredSize(Dimension desiredSize, int anchor)
    {
        if (desiredSize == null || desiredSize.width > width || desiredSize.height > height)
        {
            throw new RuntimeException("Invalid desiredSize value.");
        }
        if (decodedImage == null)
        {
            scaleFactor = ImageUtil.calculateSampleSize(width, height, desiredSize.width, desiredSize.height, anchor);
            scaledWidth = (width + scaleFactor - 1) / scaleFactor;
            scaledHeight = (height + scaleFactor - 1) / scaleFactor;
        }
    }

    /**
     * Returns Generic unless the format is JPEG and the reader offers no image type for image 0;
     * then the Adobe marker decides. Any failure here is logged and gives Generic.
     */
    private static ColorMode detectColorType(ImageReader reader)
    {
        if (reader == null)
        {
            throw new RuntimeException("Internal error! Argument cannot be null.");
        }

        ColorMode mode = ColorMode.Generic;
        try
        {
            String format = reader.getFormatName();
            if (format.equalsIgnoreCase("JPEG") || format.equalsIgnoreCase("JPG"))
            {
                if (!reader.getImageTypes(0).hasNext())
                {
                    mode = detectJpegColorType(reader);
                }
            }
        }
        catch (Throwable e)
        {
            ExceptionLogger.logException(e);
        }

        return mode;
    }

    /**
     * Reads the app14Adobe node of the native metadata tree: transform 2 means YCCK, any other
     * value CMYK. With no such node, or on any error such as a non-numeric attribute, the result
     * stays YcckJpeg.
     */
    private static ColorMode detectJpegColorType(ImageReader reader)
    {
        ColorMode mode = ColorMode.YcckJpeg;
        try
        {
            IIOMetadata metadata = reader.getImageMetadata(0);
            String pluginMetadataClassName = metadata.getNativeMetadataFormatName();
            Node tree = metadata.getAsTree(pluginMetadataClassName);
            NodeList adobeTransformNodes = ((IIOMetadataNode) tree).getElementsByTagName("app14Adobe");

            if (adobeTransformNodes.getLength() > 0)
            {
                IIOMetadataNode adobeTransform = (IIOMetadataNode) adobeTransformNodes.item(0);
                int value = Integer.parseInt(adobeTransform.getAttribute("transform"));
                if (value == 2)
                {
                    mode = ColorMode.YcckJpeg;
                }
                else
                {
                    mode = ColorMode.CmykJpeg;
                }
            }
        }
        catch (Throwable e)
        {
            ExceptionLogger.logException(e);
            mode = ColorMode.YcckJpeg;
        }

        return mode;
    }

    /**
     * If any error other than interruption escapes decodeStripes, the file is decoded again with
     * JPEGCodec at full size. Each consumer then gets a new start call, even if stripes were
     * already sent. Checked exceptions are wrapped in RuntimeException with only their text;
     * interruption and runtime exceptions pass through unchanged.
     */
    public final void decode() throws InterruptedException
    {
        try
        {
            if (decodedImage != null)
            {
                notifyListeners(decodedImage);
            }
            else
            {
                try
                {
                    decodeStripes();
                }
                catch (InterruptedException exception)
                {
                    throw exception;
                }
                catch (Throwable exception)
                {
                    //Fall back to the Sun decoder.
                    decodeWithSunDecoder();
                }
            }
        }
        catch (InterruptedException exception)
        {
            throw exception;
        }
        catch (RuntimeException exception)
        {
            throw exception;
        }
        catch (Throwable exception)
        {
            throw new RuntimeException(exception.toString());
        }
    }

    /**
     * Returns a profile for JPEG or PNG input. Gives null for other formats, when no profile is
     * found, or on any error, which is logged.
     */
    private ICC_Profile readIccProfile()
    {
        ICC_Profile result = null;
        try
        {
            String format = reader.getFormatName();

            if (format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg"))
            {
                if (jpegMetadata == null)
                {
                    return null;
                }

                // The value returned for marker 0xE2 serves as the loop bound below.
                int count = jpegMetadata.a((byte)0xE2/*app2*/);
                String iccProfileIdentifier = "ICC_PROFILE";
                if (count == 0)
                {
                    return null;
                }

                // Capacity is count * 65531 bytes, one allowance per entry.
                ByteBuffer buffer = ByteBuffer.allocate(count * (65535 - 4));

                // Pieces are joined in the order the entries are returned, not by the sequence
                // bytes they carry. Entries shorter than 14 bytes or lacking the identifier are
                // skipped.
                for (int i = 0; i < count; i++)
                {
                    byte[] data = jpegMetadata.a((byte)0xE2/*app2*/, i);
                    if (data == null || data.length < iccProfileIdentifier.length() + 1 + 2
                        || !new String(data, 0, iccProfileIdentifier.length(), "ASCII").equals(iccProfileIdentifier))
                    {
                        continue;
                    }

                    // Skip the identifier, its terminating zero and the two sequence bytes.
                    buffer.put(data, iccProfileIdentifier.length() + 1 + 2, data.length - (iccProfileIdentifier.length() + 1 + 2));
                }

                // No matching entry was found, so there is no profile.
                if (buffer.position() == 0)
                {
                    return null;
                }
                byte[] iccProfileData = new byte[buffer.position()];
                buffer.rewind();
                buffer.get(iccProfileData);

                result = ICC_Profile.getInstance(iccProfileData);
            }
            else if (format.equalsIgnoreCase("png"))
            {

                IIOMetadata metadata = reader.getImageMetadata(0);
                String pluginMetadataClassName = metadata.getNativeMetadataFormatName();
                Node tree = metadata.getAsTree(pluginMetadataClassName);
                // The user object of the iCCP node holds the zlib-compressed profile, inflated
                // byte by byte below.
                NodeList compressionTypeNodes = ((IIOMetadataNode) tree).getElementsByTagName("iCCP");

                if (compressionTypeNodes.getLength() > 0)
                {
                    byte[] compressedIccData = (byte[]) ((IIOMetadataNode) compressionTypeNodes.item(0)).getUserObject();
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(compressedIccData);
                    InflaterInputStream stream = new InflaterInputStream(byteStream);
                    // Starts at twice the compressed length and grows by half each time it fills:
                    // 1000 compressed bytes give room for 2000, then 3000, then 4500 bytes.
                    ByteBuffer buffer = ByteBuffer.allocate(compressedIccData.length * 2);
                    int value;
                    while ((value = stream.read()) != -1)
                    {
                        if (buffer.position() == buffer.capacity())
                        {
                            ByteBuffer newBuffer = ByteBuffer.allocate(buffer.capacity() + buffer.capacity() / 2);
                            buffer.rewind();
                            // rewind sets the position to 0 and leaves the limit at capacity, so
                            // the whole full buffer is copied.
                            newBuffer.put(buffer);
                            buffer = newBuffer;
                        }
                        buffer.put((byte) value);
                    }
                    stream.close();
                    byteStream.close();
                    byte[] iccProfileData = new byte[buffer.position()];
                    buffer.rewind();
                    buffer.get(iccProfileData);
                    result = ICC_Profile.getInstance(iccProfileData);
                }
            }
        }
        catch (Throwable e)
        {
            ExceptionLogger.logException(e);
        }

        return result;
    }

    /**
     * Only the first call does any work, so the height passed for the first stripe decides for the
     * whole image.
     */
    private void applyIccProfile(int stripeHeight) throws IOException
    {
        if (iccChecked)
        {
            return;
        }
        iccChecked = true;

        // This counts the source rows of one stripe. For example, 16 * 2 = 32 against a height of
        // 100 gives 64 < 100, so the profile applies. When Platform.isMac is set, a
        // profile is also read for smaller images, but it is applied only if its description names
        // the Nikon sRGB profile.
        boolean imageBodyIsLargeEnough = 2 * stripeHeight < height;
        ICC_Profile iccProfile = null;
        String iccProductNameSRgb4Nikon = "Nikon sRGB 4.0.0.3001";

        // jpegMetadata is set only for JPEGImageReader input, so only such files can get a profile
        // here.
        if (jpegMetadata != null && (Platform.isMac || imageBodyIsLargeEnough))
        {
            iccProfile = readIccProfile();

            if (iccProfile != null)
            {
                // The embedded profile is used for Nikon sRGB images or when the image is large enough.
                byte[] tagData = iccProfile.getData(ICC_Profile.icSigProfileDescriptionTag);
                // The text is read 12 bytes into the description tag data, past its type
                // signature, reserved field and length. At most as many characters as the expected
                // name are compared.
                String productName = new String(tagData, 12, Math.min(iccProductNameSRgb4Nikon.length(), tagData.length - 12), "ASCII");
                if (productName.equals(iccProductNameSRgb4Nikon) || imageBodyIsLargeEnough)
                {
                    iccColorSpace = new ICC_ColorSpace(iccProfile);
                }
            }
        }
    }

    /**
     * Walks the source in bands of stripeHeight * scaleFactor rows. With height 100, stripe height
     * 16 and factor 2, it reads rows 0, 32, 64 and 96, the last band 4 rows high. Subsampling
     * turns these into output stripes of 16, 16, 16 and 2 rows.
     */
    private void decodeStripes() throws IOException, InterruptedException
    {
        ImageReadParam param = reader.getDefaultReadParam();
        param.setSourceSubsampling(scaleFactor, scaleFactor, 0, 0);
        BufferedImage stripe = null;
        for (int y = 0; y < height; y += stripeHeight * scaleFactor)
        {
            int stripeH = Math.min(stripeHeight * scaleFactor, height - y);
            // The previous stripe is offered as the read destination only while its height equals
            // the next band height; otherwise null lets the reader allocate a new one.
            if (stripe != null)
            {
                if (stripe.getHeight() != stripeH)
                {
                    stripe = null;
                }
            }
            // The region is in source rows; the subsampling set above then keeps every
            // scaleFactor-th row and column of it.
            param.setSourceRegion(new Rectangle(0, y, width, stripeH));
            ExceptionLogger.checkInterrupted();
            if (colorType == ColorMode.Generic)
            {
                param.setDestination(stripe);
                // Passes the band height in source rows; only the first call has any effect.
                applyIccProfile(stripeH);
                if (iccColorSpace != null)
                {
                    // readRaster does no color conversion. The raw samples go through
                    // ImageUtil.convertYccToRgb first, then are mapped from the embedded profile
                    // to sRGB.
                    Raster rawRaster = reader.readRaster(0, param);
                    // Shares the data buffer of the read raster, so both conversions below write
                    // into it in place.
                    WritableRaster writableRaster = Raster.createWritableRaster(
                            rawRaster.getSampleModel(),
                            rawRaster.getDataBuffer(),
                            new Point(rawRaster.getMinX(), rawRaster.getMinY()));

                    ImageUtil.convertYccToRgb(writableRaster, writableRaster);

                    ColorConvertOp op = new ColorConvertOp(iccColorSpace, ColorSpace.getInstance(ColorSpace.CS_sRGB), null);
                    op.filter(writableRaster, writableRaster);
                    
                    ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
                    // The transfer type is taken from the raster, so the color model fits whatever
                    // sample type the reader produced.
                    ColorModel colorModel = new ComponentColorModel(colorSpace, false, false, Transparency.OPAQUE, writableRaster.getSampleModel().getTransferType());

                    stripe = new BufferedImage(colorModel, writableRaster, false, null);
                }
                else
                {
                    // read applies the reader's own color handling. Byte gray, indexed and binary
                    // results are then copied by toSupportedType.
                    stripe = reader.read(0, param);
                    stripe = toSupportedType(stripe);
                }
            }
            else
            {
                //CMYK and YCCK rasters are converted to RGB here.
                stripe = rasterToImage(reader.readRaster(0, param), colorType);
            }
            ExceptionLogger.checkInterrupted();

            // Consumers are started once, on the first band, with the scaled size and the color
            // model of that first stripe. Later stripes are sent without a new start.
            if (y == 0)
            {
                ImageInfo info = new ImageInfo();
                info.colorModel = stripe.getColorModel();
                info.width = scaledWidth;
                info.height = scaledHeight;
                for (ImageConsumer consumer : (ArrayList<ImageConsumer>) getConsumers())
                {
                    consumer.start(info);
                }
            }

            for (ImageConsumer consumer : (ArrayList<ImageConsumer>) getConsumers())
            {
                consumer.consume(stripe);
            }
        }
    }

    /**
     * Returns the first reader ImageIO offers, with the opened stream as input, or null when none
     * matches. The stream is closed here only in that null case; otherwise it stays open until
     * release. Errors become RuntimeException, which sends the constructor to its JPEGCodec
     * fallback.
     */
    private ImageReader createReader(File file)
    {
        ImageReader reader = null;
        ImageInputStream stream = null;
        try
        {
            stream = ImageIO.createImageInputStream(file);

            Iterator readers = ImageIO.getImageReaders(stream);
            while (readers.hasNext())
            {
                reader = (ImageReader)readers.next();
                if (reader != null)
                {
                    break;
                }
            }

            if (reader != null)
            {
                reader.setInput(stream);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.toString());
        }
        finally
        {
            if (reader == null && stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException closeException)
                {
                    ExceptionLogger.logException(closeException);
                }
            }
        }

        return reader;
    }

    /**
     * Converts a four-band CMYK or YCCK raster into an opaque 8-bit sRGB image, packed in one byte
     * array of width * height * 3. Generic mode is refused.
     */
    private static BufferedImage rasterToImage(Raster source, ColorMode type)
    {
        int width = source.getWidth();
        int height = source.getHeight();

        byte[] bytes = new byte[width * height * 3];

        if (type == ColorMode.YcckJpeg)
        {
            float[] yValues = source.getSamples(0, 0, width, height, 0, (float[])null);
            float[] cbValues = source.getSamples(0, 0, width, height, 1, (float[])null);
            float[] crValues = source.getSamples(0, 0, width, height, 2, (float[])null);
            float[] kValues = source.getSamples(0, 0, width, height, 3, (float[])null);

            for (int i = 0, count = yValues.length, index = 0; i < count; i++, index += 3)
            {
                // Each sample is inverted, with K measured against 220 instead of 255, before the
                // JPEG YCbCr to RGB formulas and a subtraction of K. For example, Y 55, Cb and Cr
                // 127 and K 220 give y 200, zero chroma and k 0, so r = g = b = 200.
                float k = 220.0f - kValues[i];
                float y = 255.0f - yValues[i];
                float cb = 255.0f - cbValues[i];
                float cr = 255.0f - crValues[i];

                float r = y + 1.40200f * (cr - 128.0f) - k;
                float g = y - 0.34414f * (cb - 128.0f) - 0.71414f * (cr - 128.0f) - k;
                float b = y + 1.77200f * (cb - 128.0f) - k;

                // Pulls contrast 20% toward mid-gray, then clamps to 0..255 and rounds: 200
                // becomes 72 * 0.8 + 128 = 185.6, stored as 186.
                r = (r - 128) * 0.8f + 128;
                g = (g - 128) * 0.8f + 128;
                b = (b - 128) * 0.8f + 128;

                bytes[index] = r < 0 ? (byte)0 : r > 255 ? (byte)255 : (byte)(r + 0.5f);
                bytes[index + 1] = g < 0 ? (byte)0 : g > 255 ? (byte)255 : (byte)(g + 0.5f);
                bytes[index + 2] = b < 0 ? (byte)0 : b > 255 ? (byte)255 : (byte)(b + 0.5f);
            }
        }
        else if (type == ColorMode.CmykJpeg)
        {
            int[] cValues = source.getSamples(0, 0, width, height, 0, (int[])null);
            int[] mValues = source.getSamples(0, 0, width, height, 1, (int[])null);
            int[] yValues = source.getSamples(0, 0, width, height, 2, (int[])null);
            int[] kValues = source.getSamples(0, 0, width, height, 3, (int[])null);

            for (int i = 0, count = cValues.length, index = 0; i < count; i++, index += 3)
            {
                // Samples are inverted first, so all four at 255 give revK 0 and white. All four
                // at 0 give 255 + 255, capped at 255, and so black.
                int revC = 255 - cValues[i];
                int revM = 255 - mValues[i];
                int revY = 255 - yValues[i];
                int revK = 255 - kValues[i];

                float scale = revK / 255.0f;

                bytes[index] = (byte)(255.0f - Math.min(255.0f, revC * scale + revK));
                bytes[index + 1] = (byte)(255.0f - Math.min(255.0f, revM * scale + revK));
                bytes[index + 2] = (byte)(255.0f - Math.min(255.0f, revY * scale + revK));
            }
        }
        else
        {
            throw new RuntimeException("Internal error! Incorrect state - the method shouldn't be called for \"Generic\" images.");
        }

        // A scanline stride of width * 3 and band offsets 0, 1, 2 lay out each pixel as R, G, B,
        // matching the sRGB color model below.
        WritableRaster writableRaster = WritableRaster.createInterleavedRaster(new DataBufferByte(bytes, bytes.length), width, height, width * 3, 3, new int[]{0, 1, 2}, null);

        ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        ColorModel colorModel = new ComponentColorModel(colorSpace, false, true, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

        return new BufferedImage(colorModel, writableRaster, true, null);
    }


    /**
     * Ignores scaleFactor and stripeHeight and sends one full-size image through notifyListeners.
     * The stream is closed even when decoding throws.
     */
    private void decodeWithSunDecoder() throws IOException, InterruptedException
    {
        FileInputStream stream = null;
        try
        {
            stream = new FileInputStream(sourceFile);
            JPEGImageDecoder jpegDecoder = JPEGCodec.createJPEGDecoder(stream);
            BufferedImage image = jpegDecoder.decodeAsBufferedImage();
            notifyListeners(image);
        }
        finally
        {
            ExceptionLogger.closeQuietly(stream);
        }
    }

    /**
     * Each consumer gets start with the image's own size and color model, followed at once by the
     * whole image as a single stripe.
     */
    private void notifyListeners(BufferedImage image) throws InterruptedException
    {
        image = toSupportedType(image);
        ExceptionLogger.checkInterrupted();

        ImageInfo info = new ImageInfo();
        info.colorModel = image.getColorModel();
        info.width = image.getWidth();
        info.height = image.getHeight();
        for (ImageConsumer consumer : (ArrayList<ImageConsumer>) getConsumers())
        {
            consumer.start(info);
            consumer.consume(image);
        }
    }

    /**
     * Byte indexed, gray and binary images are copied with ImageUtil.copyImage; any other type
     * comes back as the same object.
     */
    private BufferedImage toSupportedType(BufferedImage image)
    {
        if (image.getType() != BufferedImage.TYPE_BYTE_INDEXED
            && image.getType() != BufferedImage.TYPE_BYTE_GRAY
            && image.getType() != BufferedImage.TYPE_BYTE_BINARY)
        {
            return image;
        }
        return ImageUtil.copyImage(image);
    }

    /**
     * Closes the stream that createReader gave the reader, then resets the reader. On the
     * JPEGCodec path there is no reader and nothing to do.
     */
    public final void release()
    {
        if (reader == null)
        {
            return;
        }
        try
        {
            Object input = reader.getInput();
            if (input instanceof ImageInputStream)
            {
                ((ImageInputStream) input).close();
            }
        }
        catch (IOException e)
        {
            ExceptionLogger.logException(e);
        }
        reader.reset();
    }
}
