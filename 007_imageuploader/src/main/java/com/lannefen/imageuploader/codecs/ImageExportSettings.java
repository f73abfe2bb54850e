/*
 * Holds one export's options: background colour, ICC profile and XMP bytes, JPEG quality, DPI and
 * watermark, all in public mutable fields.
 */
package com.lannefen.imageuploader.codecs;

import com.lannefen.imageuploader.propertymanagement.DateFormats;
import com.lannefen.imageuploader.propertymanagement.Watermark;

import java.awt.Color;
import java.awt.Dimension;

public final class ImageExportSettings
{
  public Color             background = null;
  public byte[]            iccProfile = null;
  public byte[]            xmpData = null;
  /**
   * The constructor overwrites every field, so these initial values never survive construction.
   */
  public int               jpegQuality = DateFormats.defaultJpegQuality.getIntValue();
  public Dimension         dpi = new Dimension( 72, 72 );
  public Watermark settings = null;
  
  public ImageExportSettings( Color background,
                              byte[] iccProfile,
                              byte[] xmpData,
                              int jpegQuality,
                              Watermark settings, Dimension dpi )
  {
    this.background = background;
    // The arrays and the Dimension are stored by reference, so a caller's later changes show here.
    this.iccProfile = iccProfile;
    this.xmpData = xmpData;
    this.jpegQuality = jpegQuality;
    this.settings = settings;
    this.dpi = dpi;
  }
};
