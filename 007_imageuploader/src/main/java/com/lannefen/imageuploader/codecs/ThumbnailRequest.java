/*
 * Describes one thumbnail job: source file, maximum size, target dimension, depth and flags, kept
 * in public mutable fields.
 */
package com.lannefen.imageuploader.codecs;

import com.lannefen.imageuploader.propertymanagement.DateFormats;

import java.awt.Dimension;
import java.io.File;

public final class ThumbnailRequest
{
  public File file = null;
  public int  maxSize = DateFormats.defaultMaxSize.getIntValue();
  public Dimension dimension = new Dimension( DateFormats.defaultWidth.getIntValue(), 
                                              DateFormats.defaultHeight.getIntValue() );
  public int depth = DateFormats.defaultDepth.getIntValue();
  /**
   * Stays 0 when the four-argument constructor is used.
   */
  public int flags = 0;

  public ThumbnailRequest( File file, int maxSize, Dimension dimension, int depth )
  {
    this.file = file;
    this.maxSize = maxSize;
    // A copy is taken, so later changes to the caller's Dimension don't reach the request; a null
    // dimension throws NullPointerException.
    this.dimension = new Dimension( dimension );
    this.depth = depth;
  }
  
  /**
   * Stores the same values as the shorter constructor plus flags.
   */
  public ThumbnailRequest( File file, 
                           boolean firstOption, 
                           boolean secondOption, 
                           int maxSize, 
                           Dimension dimension, 
                           int depth, 
                           int flags, 
                           boolean lastOption )
  {
    this.file = file;
    this.maxSize = maxSize;
    this.dimension = new Dimension( dimension );
    this.depth = depth;
    this.flags = flags;
  }
};
