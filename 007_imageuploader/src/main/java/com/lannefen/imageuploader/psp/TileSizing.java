package com.lannefen.imageuploader.psp;

import java.awt.Dimension;

/**
 * Splits a byte budget between decode tiles and resize tiles, giving about 85% to the width part
 * and the rest to the height part.
 */
public final class TileSizing {
    
    private int tileWidth, 
            tileHeight;
    
    /*
     * Calculate size of tile for image resizing.
     * Sizes in pixels!
     * @param maxByteLength - maximum size in bytes of a temporary bitmaps
     */
    public TileSizing(int maxByteLength,
          Dimension originalSize,
          Dimension destinationSize,
          boolean isJpegColor) {
        
        int tileOffsetX = 0;
        
        // Neither branch guards against a zero width; a zero width throws ArithmeticException.
        if (originalSize.equals(destinationSize))
        {
            int localMemorySize2 = (int)( (float)maxByteLength * .85f );
            int localMemorySize = maxByteLength - localMemorySize2;
            
            int jpegTileCoef = isJpegColor ? 3 : 1; // colors YCbCr
            
            // Example for the 50 MiB budget and an original width of 4000: about 44.56 million /
            // 32000 gives 1392 for Generic, or 464 with the JPEG factor 3.
            int MaxTileWidth = (localMemorySize2/(originalSize.width * 4  * (2 * jpegTileCoef)));
            tileWidth = MaxTileWidth;
            
            int maxTileHeight = (localMemorySize / (4  * destinationSize.width * 3));
            tileHeight = maxTileHeight;
            
            // round up to a multiple of 16
            tileHeight = ((tileHeight + 15) / 16 ) * 16;
            tileHeight = Math.max(16, tileHeight);    // minimal 16
        } else {
            int localMemorySize2 = (int)( (float)maxByteLength * .85f );
            int localMemorySize = maxByteLength - localMemorySize2;
            
            int jpegTileCoef = isJpegColor ? 3 : 1; // colors YCbCr
            
            int MaxTileWidth = (localMemorySize2/(originalSize.width * 4  * (2 * jpegTileCoef)));
            tileWidth = MaxTileWidth;
            // Only the resize branch caps the tile width at the original height.
            tileWidth = Math.min(tileWidth, originalSize.height);
            
            // Example for a destination width of 800: 7,864,320 / 12000 gives 655, which rounds up
            // to 656.
            int maxTileHeight = (localMemorySize / (5  * destinationSize.width * 3));
            tileHeight = maxTileHeight;
            
            // round up to a multiple of 16
            tileHeight = ((tileHeight + 15) / 16 ) * 16;
            // The cap comes after rounding, so this height may be below 16 or not a multiple of
            // 16.
            tileHeight = Math.min(tileHeight, destinationSize.height);
        }
    }
    
    // size of tiles in pixels
    public final int getTileWidth() {
        return tileWidth;
    }
    
    
    public final int getTileHeight() {
        return tileHeight;
    }
}
