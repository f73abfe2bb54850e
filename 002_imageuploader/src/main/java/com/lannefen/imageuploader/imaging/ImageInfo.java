/*
 * Reads an image file's pixel size and print resolution through Image I/O. It also pairs a file
 * with an icon for the shortcut list kept by ShellIcons. getResolution runs a ResolutionTask under
 * AccessController.doPrivileged. That task calls readImageIoResolution first and turns to EXIF
 * data when either axis is still -1. Each reader method closes its stream and then disposes its
 * reader in a finally block, so both are released on failure.
 */
package com.lannefen.imageuploader.imaging;

import java.awt.Dimension;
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

import com.sun.imageio.plugins.bmp.BMPMetadata;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ImageInfo
{
  ImageInfo(File file, Icon icon)
  {
    this.icon = icon;
    this.file = file;
  }

  public ImageInfo()
  {
  }

  /**
   * Reads only the first image's width and height, using a reader chosen by the detected format;
   * exceptions propagate, so a caller gets either a full size or an IOException.
   */
  static public Dimension getImageSize(File file) throws IOException
  {
    ImageInputStream iis = null;
    ImageReader reader = null;
    Dimension size = new Dimension(0, 0);

    try
    {
    	iis = ImageIO.createImageInputStream(file);
    	int inputType = ImageFormatDetector.detectFormat(file);
    	
    	reader = ImageLoader.createImageReader(inputType);
    	reader.setInput(iis, false, false);
    	
    	int width = reader.getWidth(0);
    	int height = reader.getHeight(0);
    	size.setSize(width, height);
    }
    finally
    {
    	if (iis != null)
    		iis.close();
    	
    	if (reader != null)
    		reader.dispose();
    }

    return size;
  }

  /**
   * Clamps both axes to zero when either one is negative, so (300, -1) comes back as (0, 0),
   * meaning no usable resolution.
   */
  static public Point getResolution(File file)
  {
  	Point result;
  	ResolutionTask task = new ResolutionTask(file);
  	result = (Point)AccessController.doPrivileged(task);

  	if(result.x < 0 || result.y < 0)
  		result.setLocation(0, 0);

  	return result;
  }

  /**
   * Returns (-1, -1) when no reader accepts the stream; an axis also stays -1 when its node is
   * absent.
   */
  static Point readImageIoResolution(File file) throws IOException
  {
    Point result = new Point(-1, -1);
    ImageInputStream iis = null;
    ImageReader imageReader = null;

    try
    {
     iis = ImageIO.createImageInputStream(file);

      Iterator readers = ImageIO.getImageReaders(iis);
      if(readers.hasNext())
      {
        imageReader = (ImageReader)readers.next();
        imageReader.setInput(iis);
        IIOMetadata meta = imageReader.getImageMetadata(0);
        if(meta.getClass() == BMPMetadata.class)
        {
          BMPMetadata bmpMeta = (BMPMetadata)meta;
          // Pixels per meter times 0.0254 meters per inch gives pixels per inch; for example 3780
          // becomes 96.012, rounded to 96.
          result.x = Math.round(bmpMeta.xPixelsPerMeter * 0.0254F);
          result.y = Math.round(bmpMeta.yPixelsPerMeter * 0.0254F);
        }
        else
        {
          // The standard metadata tree gives pixel size in millimeters, so 25.4 divided by it
          // gives pixels per inch; for example 0.3528 gives 72. Only the first attribute of each
          // node is read.
          Node root = meta.getAsTree("javax_imageio_1.0");
          Node cs = root.getFirstChild();
          while(cs != null)
          {
            if (cs.getNodeName().equals("Dimension"))
            {
              Node csv = cs.getFirstChild();
              while (csv != null)
              {
                if (csv.getNodeName().equals("HorizontalPixelSize"))
                {
                  NamedNodeMap attrs = csv.getAttributes();
                  Node attr = attrs.item(0);
                  float hps = Float.parseFloat(attr.getNodeValue());
                  result.x = Math.round(25.4F / hps);
                }
                if (csv.getNodeName().equals("VerticalPixelSize"))
                {
                  NamedNodeMap attrs = csv.getAttributes();
                  Node attr = (Node) attrs.item(0);
                  float vps =  Float.parseFloat(attr.getNodeValue()) ;
                  result.y = Math.round(25.4F / vps);
                }
                csv = csv.getNextSibling();
              }
            }
            cs = cs.getNextSibling();
          }
        }
      }
    }
    finally
    {
      if(iis != null)
        iis.close();

      if(imageReader != null)
        imageReader.dispose();
    }

    return result;
  }
   
  /**
   * Package-private so ShellIcons can match shortcut files and return their icons; both stay null
   * after the no-argument constructor.
   */
  Icon icon = null;
  File file = null;
}
