package com.lannefen.imageuploader.util;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.config.UploaderConfig;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Turns an image on the system clipboard into an upload item: the image is saved as a PNG file in
 * this instance's temp folder, named after the paste file name template.
 */
public final class ClipboardHelper {
    private final UploaderConfig config;

    public ClipboardHelper(UploaderConfig config) {
        this.config = config;
    }

    /**
     * Null when the clipboard holds no image or the image cannot be saved.
     */
    public final ImageEntry getClipboardImage() {
        try {
            Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            if (contents == null || !contents.isDataFlavorSupported(DataFlavor.imageFlavor))
                return null;
            Image image = (Image) contents.getTransferData(DataFlavor.imageFlavor);
            BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
            Graphics g = buffered.getGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            File file = TempFiles.saveTempPng(buffered, this.config.getInstanceId(), this.config.pasteFileNameTemplate.getValue());
            return file == null ? null : new ImageEntry(file, this.config);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }
}
