/*
 * Identifies an image's format from its file name extension and its first bytes, and returns an
 * integer id, where 0 means unknown. detectFormat reads up to 20 header bytes, first tests the
 * format that the extension names, then tries every other signature test in a fixed order, so a
 * file with the wrong extension can still be recognised. Each match goes through verifyFormat,
 * which, when checking is on, keeps the id only if the static initializer found an ImageIO reader
 * whose format name maps to it. All state is static: the extension and signature tables, and the
 * id list built once when the class loads.
 */
package com.lannefen.imageuploader.codecs;

import com.lannefen.imageuploader.errorhandling.ImageProcessingException;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.ValueHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class FormatRecognizer
{
    /**
     * Extension lists are matched case-insensitively by containsIgnoreCase. No extension appears
     * in two lists, so at most one branch in detectFormat sets extensionSaysFormat.
     */
    protected static final String[] JPEG_EXTENSIONS =
    {
      "jpeg", "jpe", "jpg"
    };

    protected static final String[] BMP_EXTENSIONS =
    {
      "bmp", "dib"
    };

    protected static final String[] PNG_EXTENSIONS =
    {
      "png"
    };
    
    protected static final String[] TIFF_EXTENSIONS =
    {
      "tiff", "tif"
    };
    
    protected static final String[] PCX_EXTENSIONS =
    {
      "pcx"
    };
    
    protected static final String[] WBMP_EXTENSIONS =
    {
      "wbmp"
    };
    
    protected static final String[] GIF_EXTENSIONS =
    {
      "gif"
    };
    
    protected static final String[] PSD_EXTENSIONS =
    {
      "psd"
    };

    protected static final String[] JP2_EXTENSIONS =
    {
      "jp2"
    };
    
    /**
     * Each row is one accepted byte prefix. startsWithAny tries the rows in order against the
     * start of the header, so a table can hold alternatives, as the TIFF table does.
     */
    protected static final byte[][] JPEG_SIGNATURES =
    {
      {(byte)0xFF, (byte)0xD8, (byte)0xFF}
    };

    protected static final byte[][] BMP_SIGNATURES =
    {
      // "BM"
      { (byte)0x42, (byte)0x4D }
    };

    protected static final byte[][] PNG_SIGNATURES =
    {
      {(byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47, (byte)0x0D, (byte)0x0A, (byte)0x1A, (byte)0x0A}
    };

    protected static final byte[][] TIFF_SIGNATURES =
    {
      //"MM"
      {(byte)0x4D, (byte)0x4D,},

      //"II"
      {(byte)0x49, (byte)0x49,}
    };
    
    protected static final byte[][] PCX_SIGNATURES =
    {
      {(byte)0x0A, (byte)0x00, (byte)0x01}
    };
    
    protected static final byte[][] GIF_SIGNATURES =
    {
      // GIF87a or GIF89a
      {(byte)0x47, (byte)0x49, (byte)0x46}
    };
    
    protected static final byte[][] PSD_SIGNATURES = 
    {
      {(byte)0x38, (byte)0x42, (byte)0x50, (byte)0x53}
    };

    protected static final byte[][] JP2_SIGNATURES =
    {
      {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x0C, (byte)0x6A, (byte)0x50, (byte)0x20, (byte)0x20, (byte)0x0D, (byte)0x0A, (byte)0x87, (byte)0x0A}
    };

    /**
     * Empty until the static block below replaces it. It stays empty if ImageIO lists no reader
     * names, and then every checked detection returns 0.
     */
    protected static int[] detectedFormatIds = new int[0];

    /**
     * Searches only the first count entries, because the static block passes a partly filled array
     * whose unused tail is still zero.
     */
    protected static final boolean containsId(int[] ids, int count, int id)
    {
        if (ids == null)
            return false;
        
        for (int i = 0; i < count; i ++)
            if (ids[i] == id)
                return true;
        
        return false;
    }

    /**
     * Runs after the field initializer above, which comes first in the source, so this assignment
     * is the one that holds. Reader names that map to 0 are dropped, and names that share an id
     * are stored once; for example, "jpg" and "JPEG" both give id 1, which is kept once.
     */
    static
    {
        final String[] readerFormatNames = ImageIO.getReaderFormatNames();
        if (readerFormatNames != null)
        {
            final int[] tempIds = new int[readerFormatNames.length];
            int ids = 0;
            for (int cnt = 0; cnt < readerFormatNames.length; cnt++)
            {
                final String currentName = readerFormatNames[cnt];
                final int id = formatIdFromName(currentName);
                if (id != 0 && !containsId(tempIds, ids, id))
                    tempIds[ids ++] = id;
            }
            detectedFormatIds = new int[ids];
            for (int cnt = 0; cnt < ids; cnt++)
                detectedFormatIds[cnt] = tempIds[cnt];
        }
    }

    /**
     * Lower-cases the name, so "PNG" and "png" both give 3; null, empty or unlisted names give 0.
     */
    protected static final int formatIdFromName(final String name)
    {
        if (name == null || name.compareTo("") == 0)
            return 0;
        final String compareName = name.toLowerCase();
        if (compareName.compareTo("jpeg") == 0 || compareName.compareTo("jpe") == 0 || compareName.compareTo("jpg") == 0)
            return 1;
        if (compareName.compareTo("bmp") == 0 || compareName.compareTo("dib") == 0)
            return 2;
        if (compareName.compareTo("png") == 0)
            return 3;
        if (compareName.compareTo("tif") == 0 || compareName.compareTo("tiff") == 0)
            return 4;
        if (compareName.compareTo("wbmp") == 0)
            return 6;
        if (compareName.compareTo("gif") == 0)
            return 7;
        if (compareName.compareTo("psd") == 0)
            return 8;
        if (compareName.compareTo("jpeg2k") == 0 || compareName.compareTo("jp2") == 0 || compareName.compareTo("jpeg2000") == 0)
            return 11;
        return 0;
    }

    public static final int detectFormat(final File targetFile) throws ImageProcessingException
    {
       return detectFormat(targetFile, true);
    }

    /**
     * The file's size comes from FileInputStream.available, which gives the remaining bytes of the
     * file. A processing exception is reported and rethrown unchanged; any other failure is
     * reported and wrapped with code 2. The stream is handed to ErrorReporter.closeInput on every
     * exit.
     */
    public static final int detectFormat(final File targetFile, final boolean doCheck) throws ImageProcessingException
    {
        FileInputStream stream = null;
        try
        {
            stream = new FileInputStream(targetFile);
            return detectFormat(stream, targetFile.getName(), doCheck);
        }
        catch (final ImageProcessingException e)
        {
            ErrorReporter.report(e);
            throw e;
        }
        catch (final Throwable t)
        {
            ErrorReporter.report(t);
            throw new ImageProcessingException(2, t.toString(), t.getClass());
        }
        finally
        {
            ErrorReporter.closeInput(stream);
        }
    }

    /**
     * With doCheck false the candidate passes through unchanged. Otherwise an id with no matching
     * ImageIO reader becomes 0, and detectFormat returns that 0 at once without trying other
     * formats.
     */
    protected static final int verifyFormat(final int candidateId, final boolean doCheck)
    {
        if (!doCheck)
            return candidateId;
        if (containsId(detectedFormatIds, detectedFormatIds.length, candidateId))
            return candidateId;
        return 0;
    }

    public static final int detectFormat(final InputStream targetStream, final String fileName, final boolean doCheck) throws ImageProcessingException 
    {
        int extensionSaysFormat = 0;
        long length = 0;
        try
        {
            // available() stands in for the total length; isWbmp compares the exact expected file
            // size against it.
            length = targetStream.available();
        }
        catch (IOException e)
        {
            ErrorReporter.report(e);
            throw new ImageProcessingException(10);
        }
        if (length == 0)
            return 0;
        // Only the header is examined; the read is wrapped in ErrorReporter markStream and
        // resetStream calls for the same byte count.
        byte[] bytes = readBytes(targetStream, 20);
        if (bytes == null)
            return 0;
        String extension = ErrorReporter.getExtension(fileName);
        // The extension is only a hint. A format whose extension matches but whose signature does
        // not is remembered in extensionSaysFormat, so the fallback below skips testing it again.
        if ((extension != null) && (extension.compareTo("") != 0))
        {
            if (containsIgnoreCase(JPEG_EXTENSIONS, extension))
            {
                extensionSaysFormat = 1;
                if (isJpeg(bytes))
                    return verifyFormat(1, doCheck);
            }
            if (containsIgnoreCase(BMP_EXTENSIONS, extension))
            {
                extensionSaysFormat = 2;
                if (isBmp(bytes))
                    return verifyFormat(2, doCheck);
            }
            if (containsIgnoreCase(PNG_EXTENSIONS, extension))
            {
                extensionSaysFormat = 3;
                if (isPng(bytes))
                    return verifyFormat(3, doCheck);
            }
            if (containsIgnoreCase(TIFF_EXTENSIONS, extension))
            {
                extensionSaysFormat = 4;
                if (isTiff(bytes))
                    return verifyFormat(4, doCheck);
            }
            if (containsIgnoreCase(PCX_EXTENSIONS, extension))
            {
              extensionSaysFormat = 5;
              if (isPcx(bytes))
                return verifyFormat(5, doCheck);
            }
            
            if (containsIgnoreCase(WBMP_EXTENSIONS, extension))
            {
              extensionSaysFormat = 6;
              if (isWbmp(bytes, length))
                return verifyFormat(6, doCheck);
            }
            
            if (containsIgnoreCase(GIF_EXTENSIONS, extension))
            {
              extensionSaysFormat = 7;
              if (isGif(bytes))
                return verifyFormat(7, doCheck);
            }
            
            if (containsIgnoreCase(PSD_EXTENSIONS, extension))
            {
              extensionSaysFormat = 8;
              if (isPsd(bytes))
                return verifyFormat(8, doCheck);
            }

            if (containsIgnoreCase(JP2_EXTENSIONS, extension))
            {
                extensionSaysFormat = 11;
                if (isJp2(bytes))
                    return verifyFormat(11, doCheck);
            }
        }
        // Fallback order decides ties between signatures. For example, "photo.png" that begins
        // with the JPEG prefix fails the PNG test above, skips PNG here and returns
        // verifyFormat(1, doCheck).
        if (extensionSaysFormat != 1 && isJpeg(bytes))
            return verifyFormat(1, doCheck);
        if (extensionSaysFormat != 2 && isBmp(bytes))
            return verifyFormat(2, doCheck);
        if (extensionSaysFormat != 3 && isPng(bytes))
            return verifyFormat(3, doCheck);
        if (extensionSaysFormat != 4 && isTiff(bytes))
            return verifyFormat(4, doCheck);
        if (extensionSaysFormat != 5 && isPcx(bytes))
          return verifyFormat(5, doCheck);
        if (extensionSaysFormat != 6 && isWbmp(bytes, length))
          return verifyFormat(6, doCheck);
        if (extensionSaysFormat != 7 && isGif(bytes))
          return verifyFormat(7, doCheck);
        if (extensionSaysFormat != 8 && isPsd(bytes))
          return verifyFormat(8, doCheck);
        if (extensionSaysFormat != 11 && isJp2(bytes))
            return verifyFormat(11, doCheck);
        return 0;
    }

    protected static final boolean isJpeg(final byte[] bytes)
    {
        return startsWithAny(bytes, JPEG_SIGNATURES);
    }

    protected static final boolean isBmp(final byte[] bytes)
    {
        return startsWithAny(bytes, BMP_SIGNATURES);
    }

    protected static final boolean isPng(final byte[] bytes)
    {
        return startsWithAny(bytes, PNG_SIGNATURES);
    }

    protected static final boolean isTiff(final byte[] bytes)
    {
        return startsWithAny(bytes, TIFF_SIGNATURES);
    }
    
    /**
     * Only the first and third bytes are compared with the PCX row; the second byte is ignored.
     */
    protected static final boolean isPcx(final byte[] bytes)
    {
      if (bytes == null || bytes.length < 3)
        return false;
      
      if (bytes[0] == PCX_SIGNATURES[0][0] && bytes[2] == PCX_SIGNATURES[0][2])
        return true;
      
      return false;
    }
    
//    WBMP doesn't have any signatures, so we need to parse stream
//  typedef struct _WBMP {
// byte     type;     type=0 - uncompressed monochrome
// byte     fixheader;  MUST be 0
// multibyte   width;  number of pixels per row
// multibyte   height;  number of rows
// bitmap+parity data 1bpp, 0 - white pixel, 1 black pixel
// } WBMP
//  
//  typedef struct _multibyte {
// bits 0-6   data
// bit 7   set if another byte follows
// bits 0-6   high order bits of the first byte
//} multibyte;

  protected static final boolean isWbmp(final byte[] bytes, final long length)
  {
    // The header copy holds at most 20 bytes, so the width and height varints must fit inside it.
    if (bytes == null || length == 0)
      return false;
    int offset = 0;
    
    if (bytes.length < 3)
      return false;
    
    // Read with a null holder, because the type field is taken as one byte and skipped together
    // with the fixed header byte.
    final int type = readVarint(bytes, 0, null);
    // skip the type and fixheader bytes
    offset += 2;
    final ValueHolder sizeHolder = new ValueHolder();
    final int width = readVarint(bytes, offset, sizeHolder);
    offset += ((Integer)sizeHolder.getValue()).intValue();
    // Stops when the width fills the buffered header, leaving no byte from which to read the
    // height.
    if (offset >= bytes.length)
      return false;
    final int height = readVarint(bytes, offset, sizeHolder);
    offset += ((Integer)sizeHolder.getValue()).intValue();

    if (type != 0 || width <= 0 || height <= 0)
      return false;
    
    // Each row is padded to whole bytes. For example, a 4-byte header with width 10 and height 3
    // expects 4 + (17 / 8) * 3 = 4 + 2 * 3 = 10 bytes in total.
    return length == offset + (width + 7) / 8 * height;
  }
  
  protected static final boolean isGif(final byte[] bytes)
  {
    return startsWithAny(bytes, GIF_SIGNATURES);    
  }
  
  protected static final boolean isPsd(final byte[] bytes)
  {
    return startsWithAny(bytes, PSD_SIGNATURES);    
  }

  protected static final boolean isJp2(final byte[] bytes)
  {
    return startsWithAny(bytes, JP2_SIGNATURES);
  }

  /**
   * Returns true when any element equals object ignoring case; a null array or null object gives
   * false.
   */
  protected static final boolean containsIgnoreCase(final String[] inputArray, final String object)
    {
        if (object == null)
            return false;
        if (inputArray == null)
            return false;
        for (final String singleElement: inputArray)
            if (singleElement.compareToIgnoreCase(object) == 0)
                return true;
        return false;
    }

    /**
     * Clamps the request to the bytes available, so a 5-byte stream yields a 5-byte array. Any
     * exception is logged and yields null, which detectFormat treats as unknown.
     */
    protected static final byte[] readBytes(final InputStream stream, int bytesNeeded)
    {
        byte[] resultBuffer = null;
        int streamLength = 0;
        try
        {
            streamLength = stream.available();
            if (bytesNeeded > streamLength)
                bytesNeeded = streamLength;
            resultBuffer = new byte[bytesNeeded];
            ErrorReporter.markStream(stream, bytesNeeded);
            stream.read(resultBuffer);           
            ErrorReporter.resetStream(stream);
        }
        catch (final Exception e)
        {
            resultBuffer = null;
            ErrorReporter.log("Possible wrong parameters in FormatRecognizer.readNBytesFromStream");
        }
        return resultBuffer;
    }

    /**
     * Returns true on the first row that fits within bytes and matches every byte of it. Rows
     * longer than the header are skipped, so a 2-byte header can match the BMP table but never the
     * PNG table.
     */
    protected static final boolean startsWithAny(final byte[] bytes, final byte[][] signatures)
    {
        if (bytes == null || signatures == null)
        {
            ErrorReporter.log("Possible wrong parameters in FormatRecognizer.startsWithOneOfFollowingSignatures:1");
            return false;
        }
        // maxLength serves only to reject a table whose rows are all empty.
        int maxLength = 0;
        for (int i = 0; i < signatures.length; i++)
            if (maxLength < signatures[i].length)
                maxLength = signatures[i].length;
        if (maxLength == 0)
        {
            ErrorReporter.log("Possible wrong parameters in FormatRecognizer.startsWithOneOfFollowingSignatures:2");
            return false;
        }
        boolean signatureFits = false;
        byte[] currentSignature = null;
        int signatureLength = 0, maxBound = 0, i = 0;
        for (i = 0; i < signatures.length; i++)
        {
            currentSignature = signatures[i];
            signatureLength = currentSignature.length;
            if (signatureLength > bytes.length)
                continue;
            maxBound = signatureLength;
            signatureFits = true;
            for (int j = 0; j < maxBound; j++)
                if (currentSignature[j] != bytes[j])
                {
                    signatureFits = false;
                    break;
                }
            if (signatureFits)
                break;
        }
        return signatureFits;
    }
    
    /**
     * Each byte adds its low 7 bits below the bits read so far. For example, 0x81 0x00 gives (1 <<
     * 7) | 0 = 128 and stores count 2 in the holder. Reading stops at a byte without bit 7, at
     * absolute index 10, or at the end of the array.
     */
    protected static final int readVarint(byte[] bytes, int startIndex, ValueHolder intHolder) 
    {
      int res = 0;
      int index = startIndex;
      int count = 0;
      byte current;
      // high order bits come first, bit 7 marks a following byte
      do
      {
        current = bytes[index];
        count++;
        res = res << 7 | current & 0x7f;
      }
      while ((current & 0x80) != 0 && ++index < 10 && index < bytes.length);

      if (intHolder != null)
        intHolder.setValue(new Integer(count));
      
      return res;
    }
}
