/*
 * Builds a chain of image stages that starts at a file decoder and runs through optional resize,
 * color, rotation and settings stages. It then drains that chain either into an in-memory
 * collector or into a JPEG encoder that writes to an HTTP upload stream. createPipeline computes
 * the target size, asks the decoder to subsample toward it, and links the stages in a fixed order.
 * Both public methods connect their sink to the last stage, call decode, and release the decoder
 * in finally. Failures other than interruption are logged and end as a reset collector or a null
 * upload result.
 */
package com.lannefen.imageuploader.psp;

import com.lannefen.imageuploader.codecs.EncodeOptions;
import com.lannefen.imageuploader.codecs.EncodeRequest;
import com.lannefen.imageuploader.codecs.OutputSize;
import com.lannefen.imageuploader.propertymanagement.ImageSettings;
import com.lannefen.imageuploader.psp.codecs.FileImageDecoder;
import com.lannefen.imageuploader.psp.codecs.ImageCollector;
import com.lannefen.imageuploader.psp.codecs.jpeg.JpegEncoder;
import com.lannefen.imageuploader.psp.core.ImagePipe;
import com.lannefen.imageuploader.psp.transforms.BicubicResizeTransform;
import com.lannefen.imageuploader.psp.transforms.BilinearResizeTransform;
import com.lannefen.imageuploader.psp.transforms.ColorTransform;
import com.lannefen.imageuploader.psp.transforms.FastResizeTransform;
import com.lannefen.imageuploader.psp.transforms.ResizeTransform;
import com.lannefen.imageuploader.psp.transforms.RotateTransform;
import com.lannefen.imageuploader.psp.transforms.SettingsTransform;
import com.lannefen.imageuploader.psp.transforms.SourceTransform;
import com.lannefen.imageuploader.tools.ImageUtil;
import com.lannefen.imageuploader.tools.IoUtil;
import com.lannefen.imageuploader.tools.Pipeline;
import com.lannefen.imageuploader.upload.httpclient.HttpUploadStream;
import com.lannefen.imageuploader.upload.httpclient.UploadResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

public final class ImagePipelineFactory {
    private ImagePipelineFactory() {
    }

    public static final BufferedImage decodeScaled(File imageFile, int mode, Dimension dimension, int resizeQuality) {
        ImageCollector collector;
        Pipeline psi = null;
        collector = new ImageCollector();

        try {
            // No rotation, color or settings stage is requested, and wrapSource is false, so when
            // no resize is needed the decoder itself is the stage the collector attaches to.
            psi = ImagePipelineFactory.createPipeline(imageFile, dimension, mode, resizeQuality, 0, null, null, false);

            psi.pipe.connect(collector);

            psi.decoder.decode();
        } catch (Throwable exc) {
            IoUtil.logError(exc);
            // After any failure the collector is reset before its image is returned, so the caller
            // never gets a partially built image from a failed run.
            collector.reset();
        } finally {
            if (psi != null)
                psi.decoder.release();
        }

        return collector.getImage();
    }

    public static final UploadResult transcodeToUpload(EncodeRequest er, EncodeOptions eo, OutputSize fs) throws InterruptedException {
        UploadResult uploadresult = null;
        Pipeline psi = null;

        try {
            psi = ImagePipelineFactory.createPipeline(er.file, er.size, er.mode, er.resizeQuality, er.rotation, eo.color, eo.settings, true);

            HttpUploadStream httpuploadstream = new HttpUploadStream();

            JpegEncoder jpegencoder = new JpegEncoder(eo.quality, httpuploadstream);
            jpegencoder.setProgressive(eo.progressive);
            jpegencoder.setOptimize(eo.optimize);
            jpegencoder.setComment(eo.comment);

            psi.pipe.connect(jpegencoder);

            psi.decoder.decode();

            // The result is only built after decode has finished; if anything above throws, the
            // method returns null.
            uploadresult = new UploadResult(httpuploadstream);

            // This uses the decoder's original width and height, while createPipeline computed its
            // target from the scaled getters read before setDesiredSize. Both are equal at that
            // point unless the constructor changed them.
            Dimension dim = new Dimension(psi.decoder.getWidth(), psi.decoder.getHeight());
            fs.value = ImageUtil.normalizeSize(ImageUtil.computeTargetSize(er.mode, er.rotation, er.size, dim), dim);
        } catch (InterruptedException exc) {
            throw exc;
        } catch (Throwable exc) {
            IoUtil.logError(exc);
        } finally {
            if (psi != null && psi.decoder != null)
                psi.decoder.release();
        }

        return uploadresult;
    }

    /**
     * The returned Pipeline pairs the decoder, which decode is called on, with the tail stage that
     * the caller's sink must connect to.
     */
    private static Pipeline createPipeline(File imageFile, Dimension dimension, int mode, int resizeQuality, int rotation, Color color, ImageSettings isv, boolean wrapSource) {
        FileImageDecoder fileimagedecoder = new FileImageDecoder(imageFile);
        RotateTransform rotatetransform = null;
        ColorTransform colortransform = null;
        SettingsTransform settingsTransform = null;
        // This is read before setDesiredSize changes the scaled getters, so on the ImageIO path it
        // is the original image size.
        Dimension sourceSize = new Dimension(fileimagedecoder.getScaledWidth(), fileimagedecoder.getScaledHeight());
        Dimension targetSize = ImageUtil.normalizeSize(ImageUtil.computeTargetSize(mode, rotation, dimension, sourceSize), sourceSize);

        fileimagedecoder.setDesiredSize(targetSize, resizeQuality);

        // The last argument is true only when the decoder detected a CMYK or YCCK JPEG; the plan
        // also supplies the strip height and the source region used below.
        ResizePlan rp = new ResizePlan(52428800, sourceSize, targetSize, fileimagedecoder.getColorType() != JpegColorType.Generic);

        if (rotation != 0)
            rotatetransform = new RotateTransform(rotation);

        if (color != null)
            colortransform = new ColorTransform(color);

        if (isv != null)
            settingsTransform = new SettingsTransform(isv);

        fileimagedecoder.setLinesPerRead(rp.getLinesPerRead());

        ImagePipe lastStage;

        // An equal size needs no resize stage. With wrapSource, a SourceTransform is still
        // inserted so the plan's source region is applied; otherwise the decoder is the tail.
        if (targetSize.equals(sourceSize)) {
            if (wrapSource) {
                SourceTransform sourcetransform = new SourceTransform(rp.getSourceRegion());

                fileimagedecoder.connect(sourcetransform);

                lastStage = sourcetransform;
            } else {
                lastStage = fileimagedecoder;
            }
        } else {
            ResizeTransform resizetransform = ImagePipelineFactory.createResizeTransform(resizeQuality, targetSize);

            fileimagedecoder.connect(resizetransform);
            resizetransform.setSourceRegion(rp.getSourceRegion());

            lastStage = resizetransform;
        }

        // Each optional stage is attached to the current tail and then becomes the tail, so the
        // data order is resize, color, rotate, settings.
        if (colortransform != null) {
            lastStage.connect(colortransform);
            lastStage = colortransform;
        }

        if (rotatetransform != null) {
            lastStage.connect(rotatetransform);
            lastStage = rotatetransform;
        }

        if (settingsTransform != null) {
            lastStage.connect(settingsTransform);
            lastStage = settingsTransform;
        }

        return new Pipeline(fileimagedecoder, lastStage);
    }

    private static ResizeTransform createResizeTransform(int resizeQuality, Dimension dimension) {
        ResizeTransform resizetransform;

        // Quality 0 selects the fast resize, 1 bilinear and 2 bicubic; any other value throws,
        // which aborts pipeline construction.
        switch (resizeQuality) {
            case 0:
                resizetransform = new FastResizeTransform(dimension.width, dimension.height);

                break;
            case 1:
                resizetransform = new BilinearResizeTransform(dimension.width, dimension.height, 3);

                break;
            case 2:
                resizetransform = new BicubicResizeTransform(dimension.width, dimension.height);

                break;
            default:
                throw new RuntimeException("Internal error. Unexpected resize quality has been specified: " + resizeQuality);
        }

        return resizetransform;
    }
}
