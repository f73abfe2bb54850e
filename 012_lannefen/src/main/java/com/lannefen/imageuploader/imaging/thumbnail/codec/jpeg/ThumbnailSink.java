/*
 * Encodes the image at the end of a thumbnail pipeline as JPEG. process hands the image and this
 * sink's settings to writeImage, which turns the image into RGB without alpha and picks a writer
 * through getImageWriter. writeImage then sets the quality, lets applyMetadata add PPI and the
 * APP1 and APP13 segments, and writes through a file-cached stream into the destination. The
 * sink's quality, resolution and segment fields are read only during that call, so the setters
 * must run before the pipeline reaches process. drawWatermark is a separate static helper that
 * lays an image watermark and a text watermark onto a Graphics2D at a set position.
 */
package com.lannefen.imageuploader.imaging.thumbnail.codec.jpeg;

import com.lannefen.imageuploader.config.Watermark;
import com.lannefen.imageuploader.imaging.thumbnail.FilterChain;
import com.lannefen.imageuploader.imaging.thumbnail.ImageHeader;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.FileCacheImageOutputStream;

import org.w3c.dom.NodeList;

/**
 * The end of a thumbnail pipeline that encodes the image it gets as JPEG into a stream, through
 * ImageIO, with the set quality, PPI and APP markers. Failures of the static encoder go to
 * ExceptionLogger and surface as a false or null result; the sink then throws IOException.
 */
public final class ThumbnailSink extends FilterChain {
    /**
     * Marker codes written, in decimal, as the MarkerTag of the extra segments. They are shared,
     * non-final statics, so a change applies to every later encode in the process.
     */
    public static int app1MarkerCode = 0xE1;    // 225
    public static int app13MarkerCode = 0xED; // 237

    /**
     * The destination. The sink writes to it but leaves it open, because closing the cache stream
     * in writeImage does not close the stream beneath it.
     */
    private final OutputStream stream;
    /**
     * JPEG quality as a percentage, which writeImage turns into the 0 to 1 scale of ImageIO: 85
     * gives 0.85.
     */
    private final int quality;
    /**
     * Stays null until setResolution is called, and while it is null the JFIF density keeps the
     * writer's default.
     */
    private Dimension resolution;
    private byte[] app1Data;
    private byte[] app13Data;

    /**
     * Resolution and both segments start unset, so a sink built only with this constructor writes
     * a plain JPEG at the given quality.
     */
    public ThumbnailSink(int quality, OutputStream stream) {
        this.quality = quality;
        this.stream = stream;
    }

    /**
     * The EXIF segment to write as APP1; null writes none.
     */
    public void setExif(byte[] exif) {
        // The array reference is stored as it is and read only when process runs.
        this.app1Data = exif;
    }

    /**
     * The IPTC segment to write as APP13; null writes none.
     */
    public void setIptc(byte[] iptc) {
        this.app13Data = iptc;
    }

    /**
     * Horizontal and vertical PPI.
     */
    public void setResolution(Dimension resolution) {
        // The width is written as Xdensity and the height as Ydensity.
        this.resolution = resolution;
    }

    /**
     * The header is not used. The image goes straight to the encoder with this sink as its
     * options, and a false result, whose cause writeImage has already logged, becomes the
     * IOException the pipeline sees.
     */
    @Override
    protected void process(ImageHeader header, BufferedImage image) throws IOException {
        if (!writeJpeg(image, this, stream)) {
            throw new IOException("The thumbnail could not be encoded as JPEG");
        }
    }

    /**
     * Always asks for JPEG, so the quality setting and the JPEG parameter cast in writeImage
     * apply.
     */
    public static final boolean writeJpeg(BufferedImage bitmap, ThumbnailSink options, OutputStream stream) {
        return writeImage(bitmap, "JPEG", options, stream);
    }

    /**
     * Returns true once the whole image has been written to stream, and false after logging any
     * exception on the way. A null options gives quality 100. The format name is matched without
     * regard to case, and both "jpg" and "jpeg" count as JPEG.
     */
    public static final boolean writeImage(BufferedImage bitmap, String format, ThumbnailSink options, OutputStream stream) {
        BufferedImage i = null;
        Graphics2D g = null;
        ImageWriter iw = null;
        ImageWriteParam iwParam = null;
        IIOMetadata metadata = null;
        FileCacheImageOutputStream ims = null;
        {
            try {
                // ColorSpace.TYPE_RGB is 5. Any image with alpha or a non-RGB color space is
                // redrawn onto a TYPE_INT_RGB canvas, because JPEG has no alpha channel. The new
                // canvas starts as all zeros, so transparent areas come out black; a pipeline
                // lays them onto its background colour before.
                if (bitmap.getColorModel().hasAlpha() || (bitmap.getColorModel().getColorSpace().getType() != 5 /*TYPE_RGB*/)) {
                    // convert to a 24 bpp RGB image
                    i = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_RGB);
                    // Drawing onto the RGB canvas does the colour conversion. The source is then
                    // flushed, because only the copy i is used from here on.
                    g = (Graphics2D) i.getGraphics();
                    if (g != null) {
                        g.drawImage(bitmap, 0, 0, null);
                        bitmap.flush();
                    }
                } else {
                    // The source already fits and is written as it is.
                    i = bitmap;
                }

                // Disposed before the writer runs, since the canvas gets no more drawing.
                if (g != null) {
                    g.dispose();
                }

                boolean isJpgEncoding = false;
                if (format.compareToIgnoreCase("jpeg") == 0 || format.compareToIgnoreCase("jpg") == 0) {
                    isJpgEncoding = true;
                }

                // When no writer is found, getImageWriter returns null and the next line throws,
                // which the catch below turns into a false result.
                iw = getImageWriter(format);
                // The quality goes onto this writer's own default parameters. The parameter object
                // probed inside getImageWriter is not reused.
                iwParam = iw.getDefaultWriteParam();
                if (isJpgEncoding) {
                    // Converts the quality percent to ImageIO's scale: options.quality 75 gives
                    // 0.75, and a null options keeps 100, which gives 1.0, the least compression.
                    int compression = 100;
                    if (options != null) {
                        compression = options.quality;
                    }
                    // The cast holds because getImageWriter keeps a JPEG writer only when its
                    // default parameters are a JPEGImageWriteParam.
                    JPEGImageWriteParam jpgParam = (JPEGImageWriteParam) iwParam;
                    jpgParam.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
                    jpgParam.setCompressionQuality((float) (compression * 0.01));
                }

                // The metadata is built for the type of the image actually written, so its tree
                // matches i rather than the source.
                ImageTypeSpecifier imageTypeSpecifier = new ImageTypeSpecifier(i);
                ImageWriteParam writeParam = new javax.imageio.ImageWriteParam(new Locale("en"));
                metadata = iw.getDefaultImageMetadata(imageTypeSpecifier, writeParam);
                applyMetadata(metadata, options);

                // Wraps the plain OutputStream in an ImageOutputStream for the writer. Since no
                // directory is given, the cache file goes in the system temporary folder.
                ims = new FileCacheImageOutputStream(stream, null);

                iw.setOutput(ims);
                iw.write(metadata, new IIOImage(i, null, metadata), iwParam);
                // Closing flushes the cached bytes to stream and removes the cache file but leaves
                // stream open. ims is then cleared so the finally block does not close it a second
                // time.
                ims.close();
                ims = null;

                return true;

            } catch (java.lang.Exception e) {
                ExceptionLogger.logException(e);
                return false;
            } finally {
                // Runs on success and failure alike: the writer is released, and an ims left open
                // by an exception is closed without raising another error.
                if (iw != null) {
                    iw.dispose();
                }
                ExceptionLogger.closeQuietly(ims);
            }
        }
    }

    /**
     * Returns the last writer for the format, in ImageIO's iteration order, that passes every
     * check. It returns null after logging when none passes or the lookup throws.
     */
    protected static final ImageWriter getImageWriter(String format) {
        ImageWriter retWriter = null;
        JPEGImageWriteParam jpegParams = null;
        // Kept so that the finally block can put the caller's loader back whatever happens.
        ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();

        try {
            boolean isJpgEncoding = false;
            if (format.compareToIgnoreCase("jpeg") == 0 || format.compareToIgnoreCase("jpg") == 0) {
                isJpgEncoding = true;
            }

            // look up the writers with an empty context class loader
            Thread.currentThread().setContextClassLoader(new ClassLoader() {
            });
            Iterator iter = ImageIO.getImageWritersByFormatName(format);

            // There is no break: each passing writer replaces the one before it, so the last
            // acceptable writer is the one returned.
            while (iter.hasNext()) {
                ImageWriter writer = (ImageWriter) iter.next();
                if (writer == null) {
                    continue;
                }

                ImageWriteParam writerParameters = writer.getDefaultWriteParam();
                if (writerParameters == null) {
                    continue;
                }

                // A JPEG request skips writers whose parameters are not a JPEGImageWriteParam,
                // because writeImage casts them to that type.
                if (isJpgEncoding && !(writerParameters instanceof JPEGImageWriteParam)) {
                    continue;
                }

                // Some writers do not support setCompressionMode() and throw here
                try {
                    // Probes compression support on a throwaway parameter object. A writer that
                    // cannot compress is skipped, since writeImage sets an explicit compression
                    // mode.
                    writerParameters.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                } catch (java.lang.Exception e) {
                    ExceptionLogger.logException(e);
                    continue;
                }

                if (isJpgEncoding) {
                    jpegParams = (JPEGImageWriteParam) writerParameters;
                }
                retWriter = writer;
            }

            // This throw lands in the catch below, so the caller gets null rather than an
            // exception.
            if (retWriter == null || (isJpgEncoding && jpegParams == null)) {
                throw new IOException("No usable image writer for " + format);
            }
        } catch (java.lang.Exception e) {
            ExceptionLogger.logException(e);
            retWriter = null;
        } finally {
            Thread.currentThread().setContextClassLoader(previousLoader);
        }
        return retWriter;
    }

    /**
     * Edits the writer's native metadata tree and writes it back. A failing setFromTree in one
     * part is printed, and the following parts still run. Anything else that throws ends the
     * method through the outer catch, which logs it.
     */
    protected static final void applyMetadata(IIOMetadata metadata, ThumbnailSink encodeOptions) {
        IIOMetadataNode root;
        try {
            // For JPEG, the native tree holds the JFIF header and the marker sequence edited
            // below. root is changed in place and re-applied after each change.
            root = (IIOMetadataNode) metadata.getAsTree(metadata.getNativeMetadataFormatName()); // receive the root of metadata

            // Write PPI, when one is set
            if (root != null && encodeOptions.resolution != null) {
                NodeList jfifElements = root.getElementsByTagName("app0JFIF");
                // When the tree has no app0JFIF node, no PPI is written and nothing is reported.
                if (jfifElements != null && jfifElements.getLength() > 0) {
                    IIOMetadataNode jfifNode = (IIOMetadataNode) jfifElements.item(0);
                    jfifNode.setAttribute("resUnits", "1"); // DPI
                    // A resolution of 300 by 200 writes Xdensity "300" and Ydensity "200".
                    jfifNode.setAttribute("Xdensity", Integer.toString(encodeOptions.resolution.width));
                    jfifNode.setAttribute("Ydensity", Integer.toString(encodeOptions.resolution.height));
                    try {
                        metadata.setFromTree(metadata.getNativeMetadataFormatName(), root);
                    } catch (IIOInvalidTreeException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Write App1
            if (root != null && encodeOptions.app1Data != null) {
                try {
                    if (root != null) {
                        NodeList n = root.getElementsByTagName("markerSequence");
                        if (n != null && n.getLength() > 0) {
                            IIOMetadataNode markerSequence = (IIOMetadataNode) n.item(0);
                            if (markerSequence != null) {
                                // An "unknown" marker node carries the raw segment bytes as its
                                // user object. It is appended after the markers already in the
                                // sequence.
                                IIOMetadataNode correctMetadataObject = new IIOMetadataNode("unknown");
                                correctMetadataObject.setAttribute("MarkerTag", Integer.toString(app1MarkerCode));
                                correctMetadataObject.setUserObject(encodeOptions.app1Data);
                                markerSequence.appendChild(correctMetadataObject);
                                // The whole root is written back, so this call also re-applies the
                                // PPI change made above.
                                metadata.setFromTree(metadata.getNativeMetadataFormatName(), root);
                            }
                        }
                    }
                } catch (IIOInvalidTreeException e) {
                    // Errors here go to standard error through printStackTrace rather than
                    // ExceptionLogger, and the APP13 step still runs.
                    e.printStackTrace();
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

            // Write App13
            if (root != null && encodeOptions.app13Data != null) {
                try {
                    if (root != null) {
                        NodeList n = root.getElementsByTagName("markerSequence");
                        if (n != null && n.getLength() > 0) {
                            IIOMetadataNode markerSequence = (IIOMetadataNode) n.item(0);
                            if (markerSequence != null) {
                                IIOMetadataNode correctMetadataObject = new IIOMetadataNode("unknown");
                                correctMetadataObject.setAttribute("MarkerTag", Integer.toString(app13MarkerCode));
                                correctMetadataObject.setUserObject(encodeOptions.app13Data);
                                markerSequence.appendChild(correctMetadataObject);
                                // root still holds any APP1 node added above, so when both
                                // segments are set, this setFromTree writes APP1 followed by
                                // APP13.
                                metadata.setFromTree(metadata.getNativeMetadataFormatName(), root);
                            }
                        }
                    }
                } catch (IIOInvalidTreeException e) {
                    e.printStackTrace();
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (java.lang.Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Draws the image watermark and then the text watermark onto the given graphics. Any exception
     * is handled here, so the image goes on without a watermark.
     */
    public static void drawWatermark(Watermark settings, Graphics2D graphics, int imageWidth, int imageHeight) {
        // The catch at the end logs any error. Whatever was already drawn on graphics, such as the
        // image watermark, stays.
        try {
            BufferedImage watermarkName = null;
            Graphics2D nameGraphics = null;
            Rectangle nameBounds = new Rectangle(0, 0, 0, 0);
            Rectangle2D measureBounds = new Rectangle();
            int borderTop = 0;
            int borderLeft = 0;
            Font textFont = null;

            // The text is drawn onto its own transparent ARGB canvas, which is then placed as one
            // image, so the background, text, underline and outline move together.
            if (settings.hasText()) {
                String fontName = settings.getFontName();
                int fontStyle = Font.PLAIN;
                if (settings.isBold()) {
                    fontStyle |= Font.BOLD;
                }
                if (settings.isItalic()) {
                    fontStyle |= Font.ITALIC;
                }

                try {
                    // Style bits combine: bold and italic together give Font.BOLD | Font.ITALIC.
                    textFont = new Font(fontName, fontStyle, settings.getSize());
                } catch (java.lang.Exception e) {
                    ExceptionLogger.logException(e);
                    textFont = null;
                }

                // Falls back to the family of the font graphics already has, keeping the chosen
                // style and size.
                if (textFont == null) {
                    String graphicsFontName = graphics.getFont().getName();
                    textFont = new Font(graphicsFontName, fontStyle, settings.getSize());
                }

                graphics.setFont(textFont);
                // The bounds are measured through graphics, while the drawing later happens on
                // nameGraphics. getBounds gives the integer rectangle that encloses the fractional
                // one.
                measureBounds = graphics.getFontMetrics().getStringBounds(settings.getText(), graphics);
                nameBounds = measureBounds.getBounds();

                borderTop = settings.hasBackground() ? settings.getBackgroundMarginHeight() : 0;
                borderLeft = settings.hasBackground() ? settings.getBackgroundMarginWidth() : 0;
                // The canvas size adds the margin on both sides: bounds of 120 by 20 with margins
                // 5 wide and 3 high give a 130 by 26 canvas. Text that measures zero wide with no
                // margin makes this constructor throw, and then nothing at all is drawn.
                watermarkName = new BufferedImage((int) Math.round(nameBounds.getWidth()) + (borderLeft * 2),
                        (int) Math.round(nameBounds.getHeight()) + (borderTop * 2), BufferedImage.TYPE_INT_ARGB);

                nameGraphics = watermarkName.createGraphics();
                nameGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }

            boolean hasWatermarkImage = settings.getImage() != null;
            // The two parts are independent, so either one may be drawn alone.
            boolean hasWatermarkName = settings.hasText() && watermarkName != null && nameGraphics != null;

            int textDrawX = 0;
            int textDrawY = 0;
            int imageDrawX = 0;
            int imageDrawY = 0;
            
            BufferedImage image = settings.getImage();

            // Align
            switch (settings.getPosition()) {
                // Text offsets push inward from the anchoring edges: they are added at the left
                // and top and subtracted at the right and bottom. The image watermark ignores
                // offsets and sits flush with the edges or centred.
                case TopLeft:
                    if (hasWatermarkName) {
                        textDrawX = 0 + settings.getOffsetX();
                        textDrawY = 0 + settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = 0;
                        imageDrawY = 0;
                    }
                    break;
                case TopCenter:
                    if (hasWatermarkName) {
                        // Centring uses integer halves: an image width of 800, a canvas of 130 and
                        // an offset of 10 give 400 + 10 - 65 = 345.
                        textDrawX = (imageWidth / 2) + settings.getOffsetX() - watermarkName.getWidth() / 2;
                        textDrawY = 0 + settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = (imageWidth - image.getWidth()) / 2;
                        imageDrawY = 0;
                    }
                    break;
                case TopRight:
                    if (hasWatermarkName) {
                        // An image width of 800, a canvas of 130 and an offset of 10 give 800 -
                        // 130 - 10 = 660, so the offset keeps the text off the right edge.
                        textDrawX = imageWidth - watermarkName.getWidth() - settings.getOffsetX();
                        textDrawY = 0 + settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = imageWidth - image.getWidth();
                        imageDrawY = 0;
                    }
                    break;
                case CenterLeft:
                    if (hasWatermarkName) {
                        textDrawX = 0 + settings.getOffsetX();
                        textDrawY = (imageHeight / 2) - watermarkName.getHeight() / 2 + settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = 0;
                        imageDrawY = (imageHeight - image.getHeight()) / 2;
                    }
                    break;
                case Center:
                    if (hasWatermarkName) {
                        textDrawX = (imageWidth / 2) + settings.getOffsetX() - watermarkName.getWidth() / 2;
                        textDrawY = (imageHeight / 2) - watermarkName.getHeight() / 2 + settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = (imageWidth - image.getWidth()) / 2;
                        imageDrawY = (imageHeight - image.getHeight()) / 2;
                    }
                    break;
                case CenterRight:
                    if (hasWatermarkName) {
                        textDrawX = imageWidth - watermarkName.getWidth() - settings.getOffsetX();
                        textDrawY = (imageHeight / 2) - watermarkName.getHeight() / 2 + settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = imageWidth - image.getWidth();
                        imageDrawY = (imageHeight - image.getHeight()) / 2;
                    }
                    break;
                case BottomRight:
                    if (hasWatermarkName) {
                        textDrawX = imageWidth - watermarkName.getWidth() - settings.getOffsetX();
                        // An image height of 600, a canvas of 26 and an offset of 8 give 600 - 26
                        // - 8 = 566.
                        textDrawY = imageHeight - watermarkName.getHeight() - settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = imageWidth - image.getWidth();
                        imageDrawY = imageHeight - image.getHeight();
                    }
                    break;
                case BottomCenter:
                    if (hasWatermarkName) {
                        textDrawX = (imageWidth / 2) + settings.getOffsetX() - watermarkName.getWidth() / 2;
                        textDrawY = imageHeight - watermarkName.getHeight() - settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = (imageWidth - image.getWidth()) / 2;
                        imageDrawY = imageHeight - image.getHeight();
                    }
                    break;
                case BottomLeft:
                    if (hasWatermarkName) {
                        textDrawX = 0 + settings.getOffsetX();
                        textDrawY = imageHeight - watermarkName.getHeight() - settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = 0;
                        imageDrawY = imageHeight - image.getHeight();
                    }
                    break;
                // Any other position falls back to bottom right.
                default: // bottom right
                    if (hasWatermarkName) {
                        textDrawX = imageWidth - watermarkName.getWidth() - settings.getOffsetX();
                        textDrawY = imageHeight - watermarkName.getHeight() - settings.getOffsetY();
                    }

                    if (hasWatermarkImage) {
                        imageDrawX = imageWidth - image.getWidth();
                        imageDrawY = imageHeight - image.getHeight();
                    }
                    break;
            }

            // Turns the opacity percent into an alpha of 0 to 255: 50 gives 127.5, which
            // Math.round makes 128 for the background, fill and outline colours.
            float alpha = 255 * (settings.getOpacity() / 100.0f);
            if (hasWatermarkName && settings.hasBackground()) {
                nameGraphics.setColor(new Color(settings.getBackgroundColor().getRed(), settings.getBackgroundColor().getGreen(), settings.getBackgroundColor().getBlue(), Math.round(alpha)));
                nameGraphics.fillRect(0, 0, watermarkName.getWidth(), watermarkName.getHeight());
            }

            if (hasWatermarkImage) {
                // At full opacity the image is drawn with its own alpha untouched.
                if (alpha < 255) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    Color pixelColor;
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            pixelColor = new Color(image.getRGB(x, y), true);
                            // Every pixel that is not fully transparent has its alpha replaced
                            // rather than scaled, so semi-transparent edges become as opaque as
                            // the rest. The (int) cast truncates, so 127.5 gives 127 here. The new
                            // value is written back into the image that getImage returned.
                            if (pixelColor.getAlpha() > 0) {
                                pixelColor = new Color(pixelColor.getRed(), pixelColor.getGreen(), pixelColor.getBlue(), (int) alpha);
                                image.setRGB(x, y, pixelColor.getRGB());
                            }
                        }
                    }
                }
                // The image is drawn before the text canvas, so the text lies on top where the two
                // overlap.
                graphics.drawImage(image, imageDrawX, imageDrawY, null);
            }

            if (hasWatermarkName && settings.hasText()) {
                int underlineOffset = settings.isUnderlined() ? 2 : 0;
                nameGraphics.setFont(textFont);

                nameGraphics.setColor(new Color(settings.getFillColor().getRed(), settings.getFillColor().getGreen(), settings.getFillColor().getBlue(), Math.round(alpha)));
                // The baseline sits one font point size below the top margin: size 20 with a
                // margin of 3 gives a baseline at 23.
                nameGraphics.drawString(settings.getText(), borderLeft, borderTop + settings.getSize());
                if (settings.isUnderlined()) {
                    // The underline runs two pixels below the baseline across the measured text
                    // width, starting at the left margin.
                    nameGraphics.drawLine(borderLeft, borderTop + settings.getSize() + underlineOffset, (int) Math.round(measureBounds.getWidth()) + borderLeft, borderTop + settings.getSize() + underlineOffset);
                }
                if (settings.hasOutline()) {
                    // A plain render context, with no transform, antialiasing or fractional
                    // metrics, shapes the outline separately from nameGraphics.
                    FontRenderContext frc = new FontRenderContext(null, false, false);
                    TextLayout tl = new TextLayout(settings.getText(), textFont, frc);

                    // Get the shape of the outlined string as a Shape object.
                    AffineTransform transform = new AffineTransform();
                    // Moved to the same baseline origin that drawString used, so the outline
                    // traces the filled text.
                    transform.translate(borderLeft, borderTop + settings.getSize());
                    Shape shape = tl.getOutline(transform);

                    nameGraphics.setColor(new Color(settings.getOutlineColor().getRed(), settings.getOutlineColor().getGreen(), settings.getOutlineColor().getBlue(), Math.round(alpha)));
                    BasicStroke bs = new BasicStroke(settings.getOutlineWidth());
                    nameGraphics.setStroke(bs);
                    // The stroke is centred on the glyph edges, half inside and half outside, and
                    // lies over the filled text.
                    nameGraphics.draw(shape);
                }
            }

            if (hasWatermarkName) {
                // Drawn at its own size at the position chosen above. The canvas and its graphics
                // are then released.
                graphics.drawImage(watermarkName, textDrawX, textDrawY, watermarkName.getWidth(), watermarkName.getHeight(), null);
                watermarkName.flush();
                nameGraphics.dispose();
            }
        } catch (java.lang.Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
