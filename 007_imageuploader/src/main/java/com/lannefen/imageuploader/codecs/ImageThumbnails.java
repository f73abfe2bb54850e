/*
 * Builds small preview images and encoded thumbnail streams for image files. loadThumbnail first
 * tries the thumbnail embedded in a JPEG or TIFF file, which readWithImageIo extracts and decodes
 * with an ImageIO JPEG reader, and falls back to PspImages.renderPreview when the box is large or
 * the thumbnail is missing, too small or of the wrong shape. Files reach ImageIO through
 * openFileStream, createImageInputStream and ImageInputStreamWrapper, so closing the image stream
 * also closes the file. createThumbnailStream instead renders the file's icon and encodes it to
 * JPEG in memory.
 */
package com.lannefen.imageuploader.codecs;

import com.lannefen.imageuploader.errorhandling.ImageProcessingException;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.ImageDimensions;
import com.lannefen.imageuploader.tools.ImageUsage;
import com.lannefen.imageuploader.tools.ImageUtil;
import com.lannefen.imageuploader.psp.PspImages;
import com.lannefen.imageuploader.psp.codecs.jpeg.JpegEncoder;
import com.lannefen.imageuploader.psp.core.ImageInfo;
import com.lannefen.imageuploader.upload.httpclient.ByteArrayBuffer;
import com.lannefen.imageuploader.upload.httpclient.ByteBufferInputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;

public final class ImageThumbnails 
{
	/**
	 * Format codes as matched against FormatRecognizer.detectFormat and mapped to ImageIO names by
	 * formatName; readWithImageIo also tests the literal 4, which is TIFF.
	 */
	private static final int JPEG = 1;
	private static final int BMP = 2;
	private static final int PNG = 3;
	private static final int TIFF = 4;
	private static final int PCX = 5;
	private static final int WBMP = 6;
	private static final int GIF = 7;
	private static final int PSD = 8;
	private static final int JPEG2000 = 11;

	private ImageThumbnails()
	{
	}
	
    /**
     * Result stays null when any step throws, even the fallback render, since one catch covers the
     * whole method. Example: a 100x75 box with Use, zoomMode 1 and a 160x120 embedded thumbnail
     * passes every test and the thumbnail is resized; a 640x480 box fails fitsThumbnailBox and
     * goes straight to renderPreview.
     */
    public static final BufferedImage loadThumbnail(File file, ImageUsage useThumbnail, int zoomMode, Dimension boxSize, int waterMode)
    {
    	BufferedImage result = null;
        try{
	        Dimension imageSize = ImageDimensions.readImageDimensions(file);
	        BufferedImage thumb = null;
	        if (useThumbnail != ImageUsage.DontUse && fitsThumbnailBox(boxSize))
	        {
	        	if (zoomMode != 5 && zoomMode != 6)
			        if ((thumb = ImageThumbnails.readWithImageIo(file)) != null)
			        {
				        //Check on Adjustment to aspect ratio
				        if (useThumbnail == ImageUsage.Use || hasSameAspect (thumb, imageSize))
				        	if ((boxSize.width <= thumb.getWidth()) && (boxSize.height <= thumb.getHeight()))
				            {
				            	// The thumbnail must be at least as large as the box in both
				            	// directions, so a small thumbnail is never scaled up; otherwise
				            	// result stays null and the full render below runs.
				            	Dimension size = ImageUtil.fitWithin(boxSize, new Dimension(thumb.getWidth(), thumb.getHeight()));
				            	result = ImageUtil.resize(thumb, size.width, size.height, waterMode);
				            }
			        }
	        }
	        
	        //Either we have broken thumbnail, or box is too big.
	        if (result == null)
	        	result = PspImages.renderPreview(file, zoomMode, boxSize, waterMode);
        }
        catch (Throwable ex)
        {
        	ErrorReporter.logError(ex);
        }
        return result;
    }

    /**
     * Degenerate or unbounded boxes, with a side below 1 or equal to Integer.MAX_VALUE, count as
     * fitting; otherwise both sides must be within 160x120, so 160x120 fits and 161x100 does not.
     */
    private static boolean fitsThumbnailBox(Dimension dimension)
    {
        if(dimension.width<1 || dimension.height<1 || dimension.width==Integer.MAX_VALUE || dimension.height==Integer.MAX_VALUE)
            return true;
        //Embedded thumbnails are only used for boxes up to 160x120
        return dimension.width<=160 && dimension.height<=120;
    }

    /**
     * The product of the width-minus-height differences is negative only when one image is
     * landscape and the other portrait; a square gives zero and passes. Then the ratios must
     * differ by at most 0.05: 160x120 (1.333) against 4000x3000 (1.333) passes, against 3000x2000
     * (1.5) fails by 0.167.
     */
    private static boolean hasSameAspect(BufferedImage thumb, Dimension imageSize)
    {
        int w1 = thumb.getWidth();
        int h1 = thumb.getHeight();

        int w2 = imageSize.width;
        int h2 = imageSize.height;
        //Different orientation?
        if ((w1-h1)*(w2-h2)<0)
           return false;
           
        //avoid division by zero
        if(h1<1 || h2<1)
            return false;
        return (Math.abs(((float)w1)/h1 - ((float)w2)/h2) <= 0.05);
    }

    /**
     * Returns null for every format except JPEG and TIFF, and when the file carries no thumbnail
     * bytes. ImageProcessingException is not logged here, while any other Throwable is.
     */
    private static BufferedImage readWithImageIo(File file)
    {
        BufferedImage result = null;
        
        ImageReader reader = null;
        InputStream fs = null;
        ImageInputStream is = null;
		
        try
        {
        	int f;
        	if((f = FormatRecognizer.detectFormat(file))==JPEG || f == 4)
        	{
        		fs = openFileStream(file);
        		// Scans the file stream for the embedded thumbnail; null means there is none and
        		// result stays null.
        		byte[] data = ExifIptcReader.getThumbnailBytes(fs);

        		if (data != null)
        		{
        			is = createImageInputStream(new ByteArrayInputStream(data));
        			reader = createImageReader(JPEG);
        			reader.setInput(is);
        			if (f == JPEG) 
        			{
        				//If this is YCbCr JPEG - we have to convert it to RGB
        				Raster rast = reader.readRaster(0, reader.getDefaultReadParam());
        				// Destination raster with the source's size and band count in interleaved
        				// bytes; convertYccToRgb fills it and setData copies it into an RGB image.
        				// A TIFF container skips this and takes reader.read(0) as it is, though
        				// its thumbnail is still decoded with the JPEG reader.
        				WritableRaster cmyk = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, rast.getWidth(), rast.getHeight(), rast.getNumBands(), null);
        				ImageUtil.convertYccToRgb(rast, cmyk);
        				result = new BufferedImage(cmyk.getWidth(), cmyk.getHeight(), BufferedImage.TYPE_INT_RGB);
        				result.setData(cmyk);
        			}
        			else
        			{
        				result = reader.read(0);
        			}
        		}
        	}
        }
        catch (ImageProcessingException ex)
        {
        	ErrorReporter.disposeImage(result);
            return result;
        }
        catch (Throwable e)
        {
        	ErrorReporter.logError(e);
        	ErrorReporter.disposeImage(result);
            return result;
        }
        finally
        {
        	ErrorReporter.disposeReader(reader);
        	ErrorReporter.closeQuietly(is);
        	ErrorReporter.closeQuietly(fs);
        }
        
        return result;
    }
    
	/**
	 * Swaps the thread's context class loader for an empty loader, whose parent is the system
	 * class loader, during the lookup, and restores the previous one in finally even when lookup
	 * fails. The loop takes the first non-null reader and gives up after 101 null entries; next is
	 * called once before any hasNext check, so an empty iterator throws and surfaces as
	 * ImageProcessingException(1), as a null reader does.
	 */
	public static final ImageReader createImageReader(int type) throws ImageProcessingException 
	{
		ImageReader reader = null;
		ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
		try
		{
			//Look up readers with a fresh context class loader
			Thread.currentThread().setContextClassLoader(new ClassLoader(){});
			
			Iterator iter = ImageIO.getImageReadersByFormatName(formatName(type));
			int m = 100;
			for(boolean hasNext = true; hasNext; hasNext = iter.hasNext())
				if ((reader = (ImageReader) iter.next()) != null || --m < 0)
					break;

			if (reader == null)
				throw new ImageProcessingException(1);
		}
		catch (ImageProcessingException ex)
		{
			ErrorReporter.logError(ex);
			throw ex;
		}
		catch (Exception ex)
		{
			ErrorReporter.logError(ex);
			throw new ImageProcessingException(1);
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(previousLoader);
		}
		return reader;
	}

    /**
     * Unknown codes give an empty name, which matches no reader, so createImageReader then fails.
     */
    final static String formatName(int type) 
    {
        switch (type) 
        {
            case JPEG: return "jpeg"; 
            case GIF : return "gif";
            case PNG : return "png"; 
            case BMP : return "bmp"; 
            case WBMP: return "wbmp";
            case TIFF: return "tiff";
            case PCX : return "pcx"; 
            case PSD : return "psd"; 
            case JPEG2000 : return "jpeg2000"; 
        }
        return "";
    }
	
	/**
	 * Returns -1 for non-JPEG files or any failure, 0 when the reader lists at least one image
	 * type for the first image, and 1 when it lists none. Missing classes and memory exhaustion
	 * are caught too; the latter also requests garbage collection before logging.
	 */
	public static final int probeImageType(File file)
	{
		int result = -1;
		ImageReader reader = null;
		ImageInputStream is = null;
		try
		{
			int f;
			if ((f = FormatRecognizer.detectFormat(file)) == JPEG)
			{
				reader = ImageThumbnails.createImageReader(f);
				is = openImageInputStream(file);
				reader.setInput(is, false, false);
				Iterator iterator = reader.getImageTypes(0);
				if (iterator.hasNext())
					result = 0;
				else
					result = 1;
			}
		}
		catch (NoClassDefFoundError ex) 
		{
			ErrorReporter.logError(ex);
		}
		catch (OutOfMemoryError ex)
		{
			System.gc();
			ErrorReporter.logError(ex);
		}
		catch (Exception ex) 
		{
			ErrorReporter.logError(ex);
		}
		finally
		{
			if (reader != null)
				reader.dispose();
			ErrorReporter.closeQuietly(is);
		}
		return result;
	}
	
	public static final InputStream createThumbnailStream(File file, Color background)
	{
		InputStream in = null;
		ByteArrayBuffer buff = null;
		try
		{
			ThumbnailRequest request = new ThumbnailRequest(file, 4, new Dimension(96, 96), 2);
	        BufferedImage icon ;
	        
	        if((icon = renderIcon(request)) !=null)
			{
	        	icon = ImageUtil.fillBackground(icon, background);
	        	buff = new ByteArrayBuffer();
	        	// Encodes into the in-memory buffer that the returned stream reads from; null is
	        	// returned when no icon exists or encoding fails.
	        	writeJpeg(icon, buff);
	        	in = new ByteBufferInputStream(buff);
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.logError(ex);
		}
		finally
		{
			ErrorReporter.closeQuietly(buff);
		}
		return in;
	}

	/**
	 * The header, built from the image's colour model and size, has to be written before the pixel
	 * data.
	 */
	private static void writeJpeg(BufferedImage current, OutputStream memoryStream)
			throws InterruptedException {
		JpegEncoder encoder = new JpegEncoder(85, memoryStream);
		ImageInfo info = new ImageInfo();

		info.colorModel = current.getColorModel();
		info.width = current.getWidth();
		info.height = current.getHeight();
		encoder.writeHeader(info);
		encoder.writeImage(current);
	}

	public static final InputStream openInputStream(File file)
    {
        InputStream is = null;
        try
        {
        	is  = openFileStream(file);
        }
        catch (Exception ex)
        {
        	ErrorReporter.logError(ex);
        }
        return is;
    }
	
	 /**
	  * Returns null when FileIconCache has no icon for the file. The ARGB canvas takes the size
	  * ImageUtil.fitWithin derives from the requested dimension and the icon size, and the icon is
	  * painted at the origin.
	  */
	 public static final BufferedImage renderIcon(ThumbnailRequest request)
     {
         BufferedImage result = null;
         Icon icon = null;
         if ((icon = FileIconCache.getIcon2(request.file)) == null)
             return null;

         
         Dimension preview = ImageUtil.fitWithin(request.dimension, new Dimension(icon.getIconWidth(), icon.getIconHeight()));
         result=new BufferedImage((int)preview.getWidth(), (int)preview.getHeight(), BufferedImage.TYPE_INT_ARGB);
         Graphics2D g2 = result.createGraphics();
         g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
         icon.paintIcon(null, g2, 0, 0);
         g2.dispose();
         return result;
     }
     
	/**
	 * If wrapping fails, the file stream is closed here before rethrowing, since no wrapper exists
	 * yet to own it; a missing class becomes error code 6.
	 */
	public static final ImageInputStream openImageInputStream(File file) throws ImageProcessingException
	{
		ImageInputStream result = null;
		InputStream stream = null;
		try
		{
			stream = openFileStream(file);
			result = createImageInputStream(stream);
		}
		catch(NoClassDefFoundError ex)
		{
			ErrorReporter.logError(ex);
			ErrorReporter.closeQuietly(stream);
			throw new ImageProcessingException(6);
		}
		catch(ImageProcessingException ex)
		{
			ErrorReporter.closeQuietly(stream);
			throw ex;
		}
		return result;
	}

	/**
	 * Buffers the file stream; a missing file is logged and reported as error code 11.
	 */
	public static final InputStream openFileStream(File file)
			throws ImageProcessingException {
		FileInputStream fileStream = null;
		InputStream result = null;
		try {
			fileStream = new FileInputStream(file);
			result  = new BufferedInputStream(fileStream);
		} catch (FileNotFoundException ex) {
			ErrorReporter.logError(ex);
			ErrorReporter.closeQuietly(fileStream);
			throw new ImageProcessingException(11);
		}
		return result;
	}
	
	/**
	 * The wrapper ties the caller's stream to the ImageIO stream so both close together. A
	 * NoClassDefFoundError is retried once; a second one becomes code 6, and an IOException from
	 * ImageIO becomes code 10.
	 */
	protected static final ImageInputStream createImageInputStream(InputStream stream)
			throws ImageProcessingException {
		ImageInputStream result = null;
		try 
		{
			try 
			{
				result = new ImageInputStreamWrapper(stream, ImageIO.createImageInputStream(stream));
			} 
			catch (NoClassDefFoundError ex) 
			{
				ErrorReporter.logError(ex);
				result = new ImageInputStreamWrapper(stream, ImageIO.createImageInputStream(stream));
			}
		} 
		catch (NoClassDefFoundError ex) 
		{
			ErrorReporter.logError(ex);
			throw new ImageProcessingException(6);
		} 
		catch (IOException ex) 
		{
			ErrorReporter.logError(ex);
			throw new ImageProcessingException(10);
		}
		return  result;
	}
}
