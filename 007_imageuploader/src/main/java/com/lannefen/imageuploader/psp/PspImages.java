/*
 * Decodes an image file through a chain of streaming stages and feeds the result either to an
 * in-memory writer for previews or to a JPEG encoder for uploads. prepareDecoder builds the chain
 * and returns the file loader together with the last stage. Callers attach their consumer to that
 * last stage and call decode on the loader. Once the loader exists, they release it in a finally
 * block. Stripe sizes come from TileSizing with a fixed byte budget.
 */
package com.lannefen.imageuploader.psp;

import com.lannefen.imageuploader.codecs.ExportResult;
import com.lannefen.imageuploader.codecs.ImageExportSettings;
import com.lannefen.imageuploader.codecs.ThumbnailRequest;
import com.lannefen.imageuploader.propertymanagement.Watermark;
import com.lannefen.imageuploader.psp.codecs.ImageFileLoader;
import com.lannefen.imageuploader.psp.codecs.ImageStripeWriter;
import com.lannefen.imageuploader.psp.codecs.jpeg.JpegEncoder;
import com.lannefen.imageuploader.psp.core.ImageSource;
import com.lannefen.imageuploader.psp.transforms.AnisotropicResizer;
import com.lannefen.imageuploader.psp.transforms.AreaAveragingResizer;
import com.lannefen.imageuploader.psp.transforms.ColorBackgroundLayer;
import com.lannefen.imageuploader.psp.transforms.LanczosResampler;
import com.lannefen.imageuploader.psp.transforms.NearestNeighborResampler;
import com.lannefen.imageuploader.psp.transforms.Rotator;
import com.lannefen.imageuploader.psp.transforms.StripeBuffer;
import com.lannefen.imageuploader.psp.transforms.Watermarker;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.ImageUtil;
import com.lannefen.imageuploader.tools.ObjectPair;
import com.lannefen.imageuploader.upload.httpclient.ByteArrayBuffer;
import com.lannefen.imageuploader.upload.httpclient.ByteBufferInputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

public final class PspImages
{

    /**
     * Only static helpers exist; the private constructor prevents instances.
     */
    private PspImages()
    {
    }

    /**
     * Runs with no rotation, background or watermark, and without a StripeBuffer when no resize is
     * needed. Any failure is reported and the writer is reset, so the method returns what getImage
     * gives after the reset instead of throwing.
     */
    public static final BufferedImage renderPreview(File fileName, int mode, Dimension previewSize, int maxDecodingFlags)
    {
        com.lannefen.imageuploader.tools.ObjectPair decoders = null;
        ImageStripeWriter writer = new ImageStripeWriter();
        try
        {
            // maxDecodingFlags also chooses the resampler, so when the preview must be resized
            // only 0, 1 or 2 work; other values throw and land in the catch.
            decoders = prepareDecoder(fileName, previewSize, mode, maxDecodingFlags, 0, null, null, false);
            ((ImageSource) decoders.second).addConsumer(writer);
            ((ImageFileLoader) decoders.first).decode();
        } catch (Throwable e)
        {
            ErrorReporter.report(e);
            writer.reset();
        } finally
        {
            // decoders stays null when prepareDecoder fails, and then there is no loader to
            // release.
            if (decoders != null)
                ((ImageFileLoader) decoders.first).release();
        }
        return writer.getImage();
    }
    
    /**
     * InterruptedException propagates. Any other failure is reported and gives null if it happens
     * before the stream is built, or the built stream if it happens later. exportResult.image is
     * set only when every step succeeds.
     */
    public static final ByteBufferInputStream encodeForUpload(
                                ThumbnailRequest thumbnailRequest,
                                ImageExportSettings exportSettings,
                                ExportResult exportResult) 
            throws InterruptedException{
        ByteBufferInputStream decodedBytes = null;
        com.lannefen.imageuploader.tools.ObjectPair decoders = null;        
        try {
            
            // Request fields map onto prepareDecoder's parameters: maxSize is the fitting mode,
            // depth picks the resampler, flags become rotateFlips, and true keeps a StripeBuffer
            // when sizes match.
            decoders = prepareDecoder(
                    thumbnailRequest.file,
                    thumbnailRequest.dimension,
                    thumbnailRequest.maxSize,
                    thumbnailRequest.depth,
                    thumbnailRequest.flags,
                    exportSettings.background,
                    exportSettings.settings,
                    true);
            
            ByteArrayBuffer byteBuffer = new ByteArrayBuffer();
            // The ICC profile, XMP data and DPI are set before decode, the call that drives data
            // into the encoder.
            JpegEncoder encoder = 
                    new JpegEncoder(exportSettings.jpegQuality, byteBuffer);
            encoder.setIccProfile(exportSettings.iccProfile);
            encoder.setXmpData(exportSettings.xmpData);
            encoder.setDpi(exportSettings.dpi);
            
            ((ImageSource)decoders.second).addConsumer(encoder);
            ((ImageFileLoader)decoders.first).decode();
            
            // Wrapped only after decode returns, so a failure during decoding leaves decodedBytes
            // null.
            decodedBytes = new ByteBufferInputStream(byteBuffer);
            
            Dimension imageSize = 
                    new Dimension(
                        ((ImageFileLoader)decoders.first).getWidth(),
                        ((ImageFileLoader)decoders.first).getHeight());
            
            // Repeats the getDimensionForMode and fitWithin steps that prepareDecoder uses, but
            // with getWidth and getHeight instead of the scaled size, and records the outcome in
            // exportResult.
            exportResult.image = ImageUtil.fitWithin(
                    ImageUtil.getDimensionForMode(thumbnailRequest.maxSize,
                            thumbnailRequest.flags,
                            thumbnailRequest.dimension, imageSize), imageSize);
        } catch (InterruptedException ex) {
            // Caught ahead of Throwable so that a cancellation reaches the caller instead of being
            // reported.
            throw ex;
        }catch (Throwable t) {
            ErrorReporter.report(t);
            return decodedBytes;
        } finally {
            if(decoders != null && decoders.first != null)
                ((ImageFileLoader) decoders.first).release();
        }
        return decodedBytes;
    }

    /**
     * Builds the chain of components that decodes the given file.
     * The first element of the returned pair is the decoder that drives the stream;
     * the second is the last filter of the chain, to which consumers are attached.
     */
    private static ObjectPair prepareDecoder(File fileName, Dimension imageSize, int fittingMode, int maxDecodingFlags, int rotateFlips, Color backgr, Watermark watermark, boolean preserveOrientation)
    {
        // Stage order is the loader, then a StripeBuffer or a resampler (or neither), then
        // background, rotator and watermarker. Each added stage becomes a consumer of the current
        // lastFilter and then becomes the new lastFilter.
        ObjectPair result;
        ImageFileLoader decoder = new ImageFileLoader(fileName);
        Rotator rotator = null;
        ColorBackgroundLayer background = null;
        Watermarker water = null;
        Dimension sourceSize = new Dimension(decoder.getScaledWidth(), decoder.getScaledHeight());
        // The target comes from the fitting mode, rotateFlips and the requested size; fitWithin
        // bounds it by the source, and the result sets the loader's size and decides whether a
        // resampler is built.
        Dimension targetSize = ImageUtil.getDimensionForMode(fittingMode, rotateFlips, imageSize, sourceSize);
        Dimension desiredSize = ImageUtil.fitWithin(targetSize, sourceSize);
        decoder.setDesiredSize(desiredSize, maxDecodingFlags);
        
        // Example with the 52428800-byte budget: for a 4000-pixel-wide Generic source, 85% of the
        // budget is about 44.56 million bytes, and dividing by 4000*4*2 gives a tile width of
        // 1392. With JPEG color the divisor triples and the width becomes 464.
        TileSizing tiling = new TileSizing(
                50 * 1024 * 1024, 
                sourceSize, 
                desiredSize,
                decoder.getColorType() != ColorMode.Generic);
        
        if (rotateFlips != 0)
            rotator = new Rotator(rotateFlips);
        if (backgr != null)
            background = new ColorBackgroundLayer(backgr);
        if (watermark != null)
        {
            water = new Watermarker(watermark);
        }
        // The loader's stripe height takes getTileWidth, while the StripeBuffer and the resampler
        // use getTileHeight.
        decoder.setStripeHeight(tiling.getTileWidth());
        ImageSource lastFilter;
        // Equal sizes mean no resampling. Only uploads pass preserveOrientation as true, which
        // puts a StripeBuffer of tile-height rows after the loader; previews use the loader itself
        // as the last stage.
        if (desiredSize.equals(sourceSize))
        {
            if (preserveOrientation)
            {
                StripeBuffer buff = new StripeBuffer(tiling.getTileHeight());
                (decoder).addConsumer(buff);
                lastFilter = buff;
            } else
                lastFilter = decoder;
        } else
        {
            AnisotropicResizer resizer = createResizer(maxDecodingFlags, desiredSize);
            (decoder).addConsumer(resizer);
            // Example: with an 800x600 target, the remaining 15% (7864320 bytes) divided by
            // 5*800*3 gives 655; this rounds up to 656 and is capped at the target height, 600.
            resizer.setStripeHeight(tiling.getTileHeight());
            lastFilter = resizer;
        }
        if (background != null)
        {
            lastFilter.addConsumer(background);
            lastFilter = background;
        }
        // Rotation follows the background fill and comes before the watermark, so the watermark
        // stage receives rotated output.
        if (rotator != null)
        {
            lastFilter.addConsumer(rotator);
            lastFilter = rotator;
        }
        if (water != null)
        {
            lastFilter.addConsumer(water);
            lastFilter = water;
        }
        // The loader is what callers decode and release, and the last stage is where callers
        // attach their consumer.
        result = new ObjectPair(decoder, lastFilter);
        return result;
    }

    /**
     * Maps the quality code to a resampler: 0 gives nearest neighbour, 1 gives area averaging with
     * a parameter of 3, and 2 gives Lanczos. Any other value throws a RuntimeException.
     */
    private static AnisotropicResizer createResizer(int maxDecodingFlags, Dimension desiredSize)
    {
        AnisotropicResizer resizer;
        switch (maxDecodingFlags)
        {
            case 0:
                resizer = new NearestNeighborResampler(desiredSize.width, desiredSize.height);
                break;
            case 1:
                resizer = new AreaAveragingResizer(desiredSize.width, desiredSize.height, 3);
                break;
            case 2:
                resizer = new LanczosResampler(desiredSize.width, desiredSize.height);
                break;
            default:
                throw new RuntimeException("Internal error. Unexpected resize quality has been specified: " + maxDecodingFlags);
        }
        return resizer;
    }
}
