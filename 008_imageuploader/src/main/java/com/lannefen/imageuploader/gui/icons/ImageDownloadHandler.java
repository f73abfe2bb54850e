/*
 * Receives download results for one button type and descriptor, and turns each downloaded file
 * into that button's icon for the reported DrawMode. A decoded image is stored through
 * ComponentStyles.setIcon and the dialog is asked to invalidate. Decode and download failures are
 * only logged.
 */
package com.lannefen.imageuploader.gui.icons;

import com.lannefen.imageuploader.UploadMessageLogger;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.imaging.ImageDecoder;
import com.lannefen.imageuploader.util.DrawMode;
import com.lannefen.imageuploader.util.ResizeQuality;
import com.lannefen.imageuploader.util.ResizeMode;
import com.lannefen.imageuploader.util.SourceUsage;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;

final class ImageDownloadHandler implements DownloadListener
{
    private ButtonDescriptor descriptor;
    private ButtonType componentId;
    private ComponentStyles styles;

    ImageDownloadHandler(ComponentStyles styles, ButtonDescriptor descriptor, ButtonType componentId)
    {
        this.styles = styles;
        this.descriptor = descriptor;
        this.componentId = componentId;
    }

    public final void onImageLoaded(UploadMessageLogger logger, String fileName, DrawMode mode)
    {

        // Both sizes must be positive to fit the image into that box. For example, width 24 with
        // height 0 keeps the image at its actual size.
        ResizeMode resizeMode = descriptor.getWidth() > 0 && descriptor.getHeight() > 0
            ? ResizeMode.Fit
            : ResizeMode.ActualSize;

        BufferedImage image = ImageDecoder.createImage(new File(fileName), SourceUsage.DontUse, resizeMode, new Dimension(descriptor.getWidth(), descriptor.getHeight()), ResizeQuality.High, null);
        if (image != null)
        {
            styles.setIcon(componentId, mode, new ImageIcon(image));
            styles.propertyHolder.dialogHelper.invalidate(2);
        }
        else
        {
            logger.logError("unsupported type of a image or a corrupted file: " + fileName);
        }
    }

    public final void onDownloadFailed(UploadMessageLogger logger, String url, String fileName, int errorCode, int httpReturnCode)
        {
        // errorCode is 1 for a timeout or refused connection and 2 otherwise. httpReturnCode is -1
        // when no response was read.
        logger.log(String.format("error %d: Cannot download file %s to %s. Response code: %d", errorCode, url, fileName, Integer.valueOf(httpReturnCode)));
        }
    }
