/*
 * Identifies an image file's format from its name and first bytes and returns a numeric format id.
 * The static initializer turns the ImageIO reader names into a deduplicated id list, which
 * checkSupported consults when only readable formats are wanted. detectFormat opens a buffered
 * stream and reads up to 20 header bytes without consuming them. It tries the format the extension
 * names first, then tests the remaining formats in a fixed order and returns the first match.
 */
package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.ValueHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

final public class ImageFormatDetector
{

    /**
     * Extensions are compared ignoring case; an extension only selects which format is checked
     * first.
     */
    private final static String[] jpegExtensions = { "jpeg", "jpe", "jpg" };
    private final static String[] bmpExtensions = { "bmp", "dib" };
    private final static String[] pngExtensions = { "png" };
    private final static String[] tiffExtensions = { "tiff", "tif" };
    private final static String[] pcxExtensions = { "pcx" };
    private final static String[] wbmpExtensions = { "wbmp" };
    private final static String[] gifExtensions = { "gif" };
    private final static String[] psdExtensions = { "psd" };
    private final static String[] jp2Extensions = { "jp2" };

    /**
     * Each format may have several signatures; a header matches if it starts with any of them.
     */
    private final static byte jpegSignatures[][] = { { -1, -40, -1 } };
    private final static byte bmpSignatures[][] = { { 66, 77 } };
    private final static byte pngSignatures[][] = { { -119, 80, 78, 71, 13, 10, 26, 10 } };
    private final static byte tiffSignatures[][] = { { 77, 77 }, { 73, 73 } };
    private final static byte pcxSignatures[][] = { { 10, 0, 1 } };
    private final static byte gifSignatures[][] = { { 71, 73, 70 } };
    private final static byte psdSignatures[][] = { { 56, 66, 80, 83 } };
    private final static byte jp2Signatures[][] = { { 0, 0, 0, 12, 106, 80, 32, 32, 13, 10, -121, 10 } };
    /**
     * Ids of formats that some ImageIO reader handles. It stays empty if ImageIO reports no names,
     * and then checks limited to readers always give 0.
     */
    private static int[] readerFormatIds = {};

    static
    {
        // Several names can map to one id: "jpg", "jpeg" and "JPEG" all give 1, and that id is
        // stored once. No name maps to 5, so PCX is never counted as readable.
        final String formats[] = ImageIO.getReaderFormatNames();
        if ( formats != null )
        {
            final int[] formatsId = new int[formats.length];
            int j = 0;
            for ( int i = 0; i < formats.length; i++ )
            {
                // Map the ImageIO reader name to a format id
                String name = formats[i];
                int formatId = 0;
                if ( name != null && name.compareTo("") != 0 )
                {
                    String lower = name.toLowerCase();
                    if ( lower.compareTo("jpeg") == 0 || lower.compareTo("jpe") == 0 || lower.compareTo("jpg") == 0 )
                        formatId = 1;
                    else if ( lower.compareTo("bmp") == 0 || lower.compareTo("dib") == 0 )
                        formatId = 2;
                    else if ( lower.compareTo("png") == 0 )
                        formatId = 3;
                    else if ( lower.compareTo("tif") == 0 || lower.compareTo("tiff") == 0 )
                        formatId = 4;
                    else if ( lower.compareTo("wbmp") == 0 )
                        formatId = 6;
                    else if ( lower.compareTo("gif") == 0 )
                        formatId = 7;
                    else if ( lower.compareTo("psd") == 0 )
                        formatId = 8;
                    else if ( lower.compareTo("jpeg2k") == 0 || lower.compareTo("jp2") == 0
                            || lower.compareTo("jpeg2000") == 0 )
                        formatId = 11;
                }

                // formatsId is filled only up to j, so containsFormatId is told the length in use;
                // the ids are then copied into an array of exactly j entries.
                if ( formatId != 0 && !containsFormatId(formatsId, j, formatId) )
                    formatsId[j++] = formatId;
            }

            ImageFormatDetector.readerFormatIds = new int[j];
            for ( int i = 0; i < j; i++ )
                ImageFormatDetector.readerFormatIds[i] = formatsId[i];
        }
    }

    private static boolean containsFormatId(int[] formatIds, int length, int formatId)
    {
        // Only the first length entries are searched, which lets a partly filled array be tested.
        if ( formatIds == null )
            return false;
        for ( int i = 0; i < length; i++ )
        {
            if ( formatIds[i] == formatId )
                return true;
        }

        return false;
    }

    
    /**
     * Tries to detect image format.
     * @param file file to check
     * @return image format id or 0 if format is not detected, or detected format is not supported
     * by the ImageIO readers. 
     */
    
    public static int detectFormat(File file)
    {
        return detectFormatFromFile(file, true);
    }

    
    /**
     * Tries to detect image format.
     * @param file file to check
     * @param readersOnly if set to <code>true</code>, only formats 
     * which are supported by ImageIO will be recognized. 
     * If set to <code>false</code>, any detected format is returned.   
     * @return image format id or 0 if format is not detected, or detected format not supported
     * if readersOnly flag is set to <code>true</code>. 
     */
    @SneakyThrows
    private static int detectFormatFromFile(File file, boolean readersOnly)
    {
        InputStream str = null;
        // A DecodeException passes through unchanged; any other failure, such as a missing file,
        // is wrapped in a DecodeException with code 2. The stream is closed in every case.
        try
        {
            // buffered, so that the header can be read and the stream reset
            str = new BufferedInputStream(new FileInputStream(file));
            return detectFormatFromStream(str, file.getName(), readersOnly);
        }
        catch ( DecodeException de )
        {
            throw de;
        }
        catch ( Throwable t )
        {
            throw new DecodeException(2, t.toString(), t.getClass());
        }
        finally
        {
            ExceptionLogger.closeQuietly(str);
        }
    }

    
    private static int checkSupported(int format, boolean readersOnly)
    {
        // With readersOnly false, any detected id is returned; otherwise an id missing from
        // readerFormatIds becomes 0. Example: a PCX file gives 5 unchecked but 0 checked.
        if ( !readersOnly )
            return format;
        else
            return containsFormatId(readerFormatIds, readerFormatIds.length, format) ? format : 0;
    }

    private static int detectFormatFromStream(InputStream str, String fileName, boolean readersOnly)
            throws DecodeException
    {
        // Format ids: 0 unknown, 1 JPEG, 2 BMP, 3 PNG, 4 TIFF, 5 PCX, 6 WBMP, 7 GIF, 8 PSD, 11 JPEG 2000
        int formatByExtension = 0;
        // The byte count from available() is used as the stream length, both for the empty check
        // and for the WBMP size check. An IOException becomes DecodeException code 10.
        int length = 0;
        try
        {
            length = str.available();
        }
        catch ( IOException e )
        {
            throw new DecodeException(10);
        }

        if ( length == 0 )
            return 0;

        // At most 20 bytes, fewer for a shorter stream; null if reading failed.
        byte header[] = readHeader(str, 20);
        if ( header == null )
            return 0;

        final String ext = ExceptionLogger.getExtension(fileName);

        // The extension only decides which format is tried first; a failed match there still lets
        // the checks below find another format.
        if ( ext == null || ext.compareTo("") == 0 )
            formatByExtension = 0;
        else if ( containsIgnoreCase(jpegExtensions, ext) )
        {
            formatByExtension = 1;
            if ( matchesSignature(header, jpegSignatures) )
                return checkSupported(1, readersOnly);
        }
        else if ( containsIgnoreCase(bmpExtensions, ext) )
        {
            formatByExtension = 2;
            if ( matchesSignature(header, bmpSignatures) )
                return checkSupported(2, readersOnly);
        }
        else if ( containsIgnoreCase(pngExtensions, ext) )
        {
            formatByExtension = 3;
            if ( matchesSignature(header, pngSignatures) )
                return checkSupported(3, readersOnly);
        }
        else if ( containsIgnoreCase(tiffExtensions, ext) )
        {
            formatByExtension = 4;
            if ( matchesSignature(header, tiffSignatures) )
                return checkSupported(4, readersOnly);
        }
        else if ( containsIgnoreCase(pcxExtensions, ext) )
        {
            formatByExtension = 5;
            if ( isPcxHeader(header) )
                return checkSupported(5, readersOnly);
        }
        else if ( containsIgnoreCase(wbmpExtensions, ext) )
        {
            formatByExtension = 6;
            // WBMP is recognized by its header dimensions matching the stream length
            if ( hasConsistentLength(header, length) )
                return checkSupported(6, readersOnly);
        }
        else if ( containsIgnoreCase(gifExtensions, ext) )
        {
            formatByExtension = 7;
            if ( matchesSignature(header, gifSignatures) )
                return checkSupported(7, readersOnly);
        }
        else if ( containsIgnoreCase(psdExtensions, ext) )
        {
            formatByExtension = 8;
            if ( matchesSignature(header, psdSignatures) )
                return checkSupported(8, readersOnly);
        }
        else if ( containsIgnoreCase(jp2Extensions, ext) )
        {
            int jpegType = 11;
            formatByExtension = jpegType;
            if ( matchesSignature(header, jp2Signatures) )
                return checkSupported(jpegType, readersOnly);
        }

        // Every other format is then tried in id order, skipping the one already tested by
        // extension, and the first match wins. Example: a file named photo.png whose header
        // matches the jpeg signatures fails the png check and then returns 1 here, subject to
        // checkSupported.
        if ( formatByExtension != 1 && matchesSignature(header, jpegSignatures) )
            return checkSupported(1, readersOnly);
        if ( formatByExtension != 2 && matchesSignature(header, bmpSignatures) )
            return checkSupported(2, readersOnly);
        if ( formatByExtension != 3 && matchesSignature(header, pngSignatures) )
            return checkSupported(3, readersOnly);
        if ( formatByExtension != 4 && matchesSignature(header, tiffSignatures) )
            return checkSupported(4, readersOnly);
        if ( formatByExtension != 5 && isPcxHeader(header) )
            return checkSupported(5, readersOnly);
        if ( formatByExtension != 6 && hasConsistentLength(header, length) )
            return checkSupported(6, readersOnly);
        if ( formatByExtension != 7 && matchesSignature(header, gifSignatures) )
            return checkSupported(7, readersOnly);
        if ( formatByExtension != 8 && matchesSignature(header, psdSignatures) )
            return checkSupported(8, readersOnly);
        if ( formatByExtension != 11 && matchesSignature(header, jp2Signatures) )
            return checkSupported(11, readersOnly);

        return 0;
    }

    private static boolean isPcxHeader(byte[] header)
    {
        // Needs at least three bytes; bytes 0 and 2 must equal the signature's, and byte 1 is not
        // compared.
        if ( header == null || header.length < 3 )
            return false;

        if ( header[0] != pcxSignatures[0][0] || header[2] != pcxSignatures[0][2] )
            return false;

        return true;
    }

    /**
     * Reads a type field at byte 0, skips byte 1, then reads width and height as varints. The
     * stream must be exactly header plus packed rows of one bit per pixel. Example: bytes 0, 0,
     * 16, 2 give p = 4, and rows of (16+7)/8 = 2 bytes times 2 rows add 4, so only an 8-byte
     * stream passes.
     */
    private static boolean hasConsistentLength(byte[] head, long fileSize)
    {
        if ( head == null || fileSize == 0 )
            return false;

        if ( head.length < 3 )
            return false;

        int p = 0;

        int flag = readVarint(head, p, null);
        ValueHolder s = new ValueHolder();

        int width = readVarint(head, p + 2, s);
        // s.value holds how many bytes the width used, so p moves past it to the height.
        p = p + 2 + ( (Integer) s.value ).intValue();

        // Stops if the width ran to the end of the header, leaving no byte for the height.
        if ( p >= head.length )
            return false;

        int height = readVarint(head, p, s);
        p = p + ( (Integer) s.value ).intValue();

        boolean isConsistent = false;
        if ( flag == 0 && width > 0 && height > 0 )
        {
            p = p + ( ( width + 7 ) / 8 ) * height;
            isConsistent = fileSize == p;
        }

        return isConsistent;
    }

    private static boolean containsIgnoreCase(String[] arr, String str)
    {
        if ( str == null || arr == null )
            return false;

        for ( int i = 0; i < arr.length; i++ )
            if ( arr[i].compareToIgnoreCase(str) == 0 )
                return true;

        return false;
    }

    private static byte[] readHeader(InputStream ins, int headerSize)
    {
        byte result[] = null;

        try
        {
            // The size is capped at available(). Then mark, read and reset leave the stream at its
            // start, so later reads see the whole file. Any exception gives null.
            int av = ins.available();
            if ( headerSize > av )
                headerSize = av;

            result = new byte[headerSize];
            ExceptionLogger.markStream(ins, headerSize);
            ins.read(result);
            ExceptionLogger.resetStream(ins);
        }
        catch ( Exception e )
        {
            result = null;
        }

        return result;
    }

    /**
     * A signature longer than the header is skipped, so a 2-byte header can only match 2-byte
     * signatures. The first signature that prefixes the header returns true; tiffSignatures, for
     * example, has two two-byte entries, and either one matches.
     */
    private static boolean matchesSignature(byte[] header, byte[][] signature)
    {
        if ( header == null || signature == null )
            return false;

        int maxSig = 0;
        for ( int i = 0; i < signature.length; i++ )
            if ( maxSig < signature[i].length )
                maxSig = signature[i].length;

        if ( maxSig == 0 )
            return false;

        byte file[] = null;

        int fl = 0;
        int sl = 0;

        int bestIndex = 0;

        for ( int n = 0; n < signature.length; n++ )
        {
            file = signature[n];

            int bl = file.length;
            if ( bl > maxSig || bl > header.length )
                continue;

            int l = Math.min(bl, maxSig);

            boolean result = true;

            for ( int i = 0; i < l; i++ )
            {
                if ( file[i] != header[i] )
                {
                    result = false;
                    break;
                }
            }

            if ( result == true )
                return true;
        }

        return false;
    }

    /**
     * Decodes a big-endian base-128 number: each byte adds its low 7 bits after the result is
     * shifted left by 7, and a set high bit means another byte follows. Example: bytes 0x81, 0x00
     * give (1 << 7) | 0 = 128 with 2 bytes read.
     */
    private static int readVarint(byte bytes[], int offset, ValueHolder vh)
    {
        int result = 0;
        int shift = 0;
        int currentShiftDimension = 7;
        int position = offset;
        int currentByte;
        int bytesRead = 0;

        // The loop also ends when position reaches 10 or the array end, so a run of continuation
        // bytes cannot read past the array.
        do
        {
            // Bytes are signed, so a byte of 0x80 or more becomes a negative int; the masks with
            // 0x7f and 0x80 still pick the right bits.
            currentByte = bytes[position];

            bytesRead++;
            result = result << currentShiftDimension;

            result = result | ( currentByte & 0x7f );

        }
        while ( ( ( currentByte & 0x80 ) != 0 ) && ( ++position < 10 ) && ( position < bytes.length ) );

        // vh reports the byte count so that callers can advance past the number.
        if ( vh != null )
            vh.value = new Integer(bytesRead);

        return result;
    }

}
