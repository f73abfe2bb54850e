/*
 * Holds a name with small and large icons, and offers static helpers that read an image file's
 * pixel size and DPI through Image IO. getDpi runs DpiTask in a privileged block, and DpiTask
 * calls readDpiFromImageIO before falling back to EXIF data. readDimensions gets its reader from
 * ImageDecoder.getReader, keyed by ImageFormatDetector's code. readDpiFromImageIO instead takes
 * the first reader that Image IO finds for the stream.
 */
package com.lannefen.imageuploader.imaging;

import com.sun.imageio.plugins.bmp.BMPMetadata;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ImageInfo {
    public String name;
    public Icon smallIcon;
    public Icon largeIcon;

    public ImageInfo(String name, Icon smallIcon, Icon largeIcon) {
        this.name = name;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }

    public ImageInfo() {
    }

    /**
     * Reads width and height of image index 0 only. Failures propagate to the caller, including
     * IOException and a DecodeException from getReader for an unmapped code. A file whose size
     * cannot be read never yields the initial (0, 0).
     */
    public static java.awt.Dimension readDimensions(File file) throws IOException {
        java.awt.Dimension dimension = new java.awt.Dimension(0, 0);
        ImageInputStream imageInputStream = null;
        ImageReader reader = null;

        try {
            imageInputStream = ImageIO.createImageInputStream(file);
            int format = ImageFormatDetector.detectFormat(file);
            reader = ImageDecoder.getReader(format);
            reader.setInput(imageInputStream, false, false);
            int width = reader.getWidth(0);
            int height = reader.getHeight(0);
            dimension.setSize(width, height);
        } finally {
            if (imageInputStream != null) {
                imageInputStream.close();
            }

            if (reader != null) {
                reader.dispose();
            }

        }

        return dimension;
    }

    /**
     * If either axis is negative, both are reset, so the unknown marker -1 surfaces as 0. For
     * example, (300, -1) becomes (0, 0).
     */
    public static Point getDpi(File file) {
        DpiTask task = new DpiTask(file);
        Point point = (Point)AccessController.doPrivileged(task);
        if (point.x < 0 || point.y < 0) {
            point.setLocation(0, 0);
        }

        return point;
    }

    /**
     * Returns (-1, -1) when no reader matches the stream. An axis stays -1 when its metadata node
     * is missing.
     */
    static Point readDpiFromImageIO(File file) throws IOException {
        Point point = new Point(-1, -1);
        ImageInputStream imageInputStream = null;
        ImageReader reader = null;

        try {
            imageInputStream = ImageIO.createImageInputStream(file);
            Iterator iterator = ImageIO.getImageReaders(imageInputStream);
            if (!iterator.hasNext()) {
                return point;
            }

            reader = (ImageReader)iterator.next();
            reader.setInput(imageInputStream);
            IIOMetadata metadata = reader.getImageMetadata(0);
            BMPMetadata bmpMetadata;
            Node metaDataNode;
            // An exact class match is required. Pixels per meter are multiplied by 0.0254, so
            // 11811 becomes round(299.9994) = 300.
            if (metadata.getClass() == BMPMetadata.class) {
                bmpMetadata = (BMPMetadata)metadata;
                point.x = Math.round((float)bmpMetadata.xPixelsPerMeter * 0.0254F);
                point.y = Math.round((float)bmpMetadata.yPixelsPerMeter * 0.0254F);
            } else {
                // The standard tree gives pixel size in millimetres, so DPI is 25.4 divided by the
                // value, and 0.0847 gives round(299.88) = 300. Only the first attribute of each
                // size node is read.
                metaDataNode = metadata.getAsTree("javax_imageio_1.0");

                for(Node node = metaDataNode.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node.getNodeName().equals("Dimension")) {
                        for(Node subNode = node.getFirstChild(); subNode != null; subNode = subNode.getNextSibling()) {
                            if (subNode.getNodeName().equals("HorizontalPixelSize")) {
                                NamedNodeMap attributes = subNode.getAttributes();
                                Node valueNode = attributes.item(0);
                                point.x = Math.round(25.4F / Float.parseFloat(valueNode.getNodeValue()));
                            }

                            if (subNode.getNodeName().equals("VerticalPixelSize")) {
                                NamedNodeMap attributes = subNode.getAttributes();
                                Node valueNode = attributes.item(0);
                                point.y = Math.round(25.4F / Float.parseFloat(valueNode.getNodeValue()));
                            }
                        }
                    }
                }
            }

            return point;
        } catch (Exception e) {
            // Any exception returns a new (-1, -1) and discards an axis that was already filled.
            return new Point(-1, -1);
        } finally {
            // The stream is closed before the reader is disposed. An IOException from that close
            // escapes the method.
            if (imageInputStream != null) {
                imageInputStream.close();
            }

            if (reader != null) {
                reader.dispose();
            }

        }
    }
}
