/*
 * Reads either an image's pixel size or its resolution. readImageDimensions uses a reader chosen
 * from FormatRecognizer's detected format and returns the first image's width and height.
 * getImageDimensions instead returns horizontal and vertical resolution in dots per inch. It tries
 * Image I/O metadata first, falls back to JPEG EXIF tags when either axis is still -1, and
 * substitutes 72 by 72 when no positive value was found. Each reader path closes its stream and
 * disposes its reader in a finally block.
 */
package com.lannefen.imageuploader.tools;

import com.drew.metadata.Metadata;
import com.drew.metadata.Directory;
import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.lang.Rational;
import com.drew.metadata.exif.y;
import com.sun.imageio.plugins.bmp.BMPMetadata;

import java.awt.Dimension;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.lannefen.imageuploader.codecs.FormatRecognizer;
import com.lannefen.imageuploader.codecs.ImageThumbnails;

public final class ImageDimensions {

	/**
	 * Exceptions from format detection, reader creation or decoding propagate to the caller; only
	 * the stream and reader are released here.
	 */
	public static final Dimension readImageDimensions(File file) throws Exception{
		Dimension size = new Dimension(0, 0);
		ImageInputStream imageInput = null;
		ImageReader imageReader = null;
		
		try {
			imageInput = ImageIO.createImageInputStream(file);
			int format = FormatRecognizer.detectFormat(file);
			imageReader = ImageThumbnails.createImageReader(format);
			imageReader.setInput(imageInput, false, false);
			size.setSize(imageReader.getWidth(0), imageReader.getHeight(0));
		} finally {
            if(imageInput != null) {
            	imageInput.close();
            }
            if(imageReader != null) {
                imageReader.dispose();
            }
		}
		
		return size;
	}
	
    public static final Dimension getImageDimensions(File file) {
		Dimension size = new Dimension(-1, -1);
		try {
			// A -1 on an axis means the reader metadata had no value for it. If either helper
			// throws, size keeps what was read before the failure, and the check below fills in
			// 72.
			size = readDimensionsFromReader(file);
			if ((size.width == -1) || (size.height == -1)) {
				size = readDimensionsFromExif(file);
			}
		} catch (Throwable e) {
			ErrorReporter.report(e);
		}
		if ((size.width <= 0) || (size.height <= 0)) {
			int defaultDPI = 72;
			size.setSize(defaultDPI, defaultDPI);
		}		
		
		return size;
    }
    
    private static Dimension readDimensionsFromReader(File file) throws Exception{
		Dimension size = new Dimension(-1, -1);
		ImageInputStream imageInput = null;
		ImageReader imageReader = null;
		
		try {
			imageInput = ImageIO.createImageInputStream(file);
			Iterator i = ImageIO.getImageReaders(imageInput);
			if (i.hasNext()) {
				imageReader = (ImageReader) i.next();
				imageReader.setInput(imageInput);
			    IIOMetadata metaData = imageReader.getImageMetadata(0);
			    
			    if(metaData.getClass() == BMPMetadata.class) {
			    	BMPMetadata meta = (BMPMetadata)metaData;
			    	// BMP stores pixels per meter, and multiplying by 0.0254 meters per inch gives
			    	// DPI; for example, 2835 * 0.0254 = 72.009, which rounds to 72.
			    	size.width = Math.round(meta.xPixelsPerMeter * 0.0254f);
			    	size.height = Math.round(meta.yPixelsPerMeter * 0.0254f);
			    } else {
			    	// Standard metadata gives HorizontalPixelSize and VerticalPixelSize as
			    	// millimeters per pixel in their first attribute, and 25.4 divided by that is
			    	// DPI; for example, 25.4 / 0.3528 ≈ 72.
			    	Node root = metaData.getAsTree("javax_imageio_1.0");
			    	for(Node node = root.getFirstChild(); node != null; node = node.getNextSibling()){ 
			    		if (node.getNodeName().equals("Dimension")) {
			    			for(Node node2 = node.getFirstChild(); node2 != null; node2 = node2.getNextSibling()){
			    				if (node2.getNodeName().equals("HorizontalPixelSize")) {
			    					NamedNodeMap attr = node2.getAttributes();
			    					Node textNode = attr.item(0);
			    					float size1pixel_in_mm = Float.parseFloat(textNode.getNodeValue());
			    	    			size.width = Math.round(25.4f / size1pixel_in_mm); 
			    				}
			    				if (node2.getNodeName().equals("VerticalPixelSize")) {
			    					NamedNodeMap attr = node2.getAttributes();
			    					Node textNode = attr.item(0);
			    					float size1pixel_in_mm = Float.parseFloat(textNode.getNodeValue());
			    			    	size.height = Math.round(25.4f / size1pixel_in_mm); 
			    				}
			    			}
			    		}
			    	}
			    }
			}
		} finally {
            if(imageInput != null) {
            	imageInput.close();
            }
            if(imageReader != null) {
                imageReader.dispose();
            }
		}
		
		return size;
    }
    
    private static Dimension readDimensionsFromExif(File file) throws Exception{
		Dimension size = new Dimension(-1, -1);
		int resUnit = 0;
		float inch_2_centimeter_ratio = 2.54f;

		Metadata metaData = null;
		Directory directory = null;
		Rational resHorizontal = null;
		Rational resVertical = null;
		
		if (((metaData = JpegMetadataReader.readMetadata(file)) != null)
				&& ((directory = metaData.getDirectory(y.class)).containsTag(0x011a))) {
		    resHorizontal = directory.getRational(0x011a);
		    resVertical = directory.getRational(0x011b);
		    if (directory.containsTag(0x0128)) {
		    	resUnit = directory.getInt(0x0128);
		    }
		    // ResolutionUnit 3 means per centimeter, and the rational is truncated to an int
		    // before scaling; for example, 28.35 becomes 28, and 28 * 2.54 = 71.12 rounds to 71.
		    // Any other unit, including a missing tag left at 0, is treated as per inch.
		    if (resUnit == 3) { // cm
		    	size.width = Math.round(resHorizontal.intValue() * inch_2_centimeter_ratio);
		    	size.height = Math.round(resVertical.intValue() * inch_2_centimeter_ratio);
		    } else { // inch		    	
			    size.setSize(resHorizontal.intValue(), resVertical.intValue());
		    }
		}
		
		return size;
    }

}
