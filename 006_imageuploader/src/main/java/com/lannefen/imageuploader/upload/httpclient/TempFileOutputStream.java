package com.lannefen.imageuploader.upload.httpclient;

import com.lannefen.imageuploader.tools.CommonTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 *  Uses one temporary file for every output stream. When the output stream is closed, 
 *  TempFileInputStream can be created on its physical file to use a random access.
 */

public final class TempFileOutputStream extends OutputStream
{
    /** Path to the temporary file. */
    protected String tempFilePath = "";
    
    /** Current count of the bytes that were written to the temp file. */
    protected long bytesWritten = 0;

    /**
     * Reused by write(int) to avoid allocating per byte, so one instance must not be written from
     * several threads.
     */
    private final byte[] singleByte = new byte[1];
    
    /**
     * Creates a new instance of TempFileOutputStream. 
     * Creates a temporary file for it with certain temp file name.
     */
    public TempFileOutputStream()
    {
        super();

        // If creation fails the path stays empty, and every later write is ignored.
        try
        {
            /* Create a temp file with IUJ prefix and Swap sufix (extension). */
            File tempFile = File.createTempFile("IUJ", "Swap.tmp");

            tempFilePath = tempFile.getAbsolutePath();
        }
        catch(Exception e)
        {
            CommonTools.logException(e);
            tempFilePath = "";
        }
    }
    
    /**
     * Does nothing; the temp file is kept so that a TempFileInputStream
     * can be created on it.
     */
    public void close(){}

    /** Flushes nothing, has no effect, because nothing is held in the buffer. */
    public void flush(){}

    /**
     * Writes whole array of bytes to the temp file. Calls a write(data, 0, data.length).
     * @param data Array of bytes to be written.
     * @see #write(byte[], int, int)
     */
    public void write(byte[] data)
    {
        if (data != null) write(data, 0, data.length);
    }

    /**
     * Writes a portion of array of bytes to the temp file.
     * @param data Array of bytes to be written.
     * @param start Position in given array of bytes to start writing from.
     * @param length Length of portion of array of bytes to be written.
     */
    public void write(byte[] data, int start, int length)
    {
        // Writes with null data or without a temp file are dropped silently.
        if (data == null || tempFilePath.compareTo("") == 0) return;
        
        long lastPartLength = 0;
        
        FileOutputStream fos = null;
        
        try
        {
            /* Create FileOutputStream on a temp file and write the new data to it. */
            fos = new FileOutputStream(tempFilePath, true);
            // The file is reopened in append mode for each call, so bytes build up across calls.
            fos.write(data, start, length);

            /* Close stream. */
            lastPartLength = length;
            // The count grows only after the write and close succeed; TempFileInputStream takes it
            // as the readable length.
            fos.close();
            
            /* Update current size of temp file. */
            this.bytesWritten += (long) lastPartLength;
        }
        catch(Exception e)
        {
            // Errors are logged and never thrown, so a failed write shows only as an unchanged
            // getBytesWritten.
            CommonTools.logException(e);
            CommonTools.closeQuietly(fos);
        }
    }

    /**
     * Writes byte (integer representation) to the temp file.
     * @param value Integer value to write into the stream.
     */
    public void write(int value)
    {
        // Only the low 8 bits of value are stored.
        singleByte[0] = (byte) value;
        write(singleByte, 0, 1);
    }
    
    /**
     * Getter for a full path to the temporary file.
     * @return Full path to the temp file.
     */
    public String getTempFilePath() { return tempFilePath;}
    
    /**
     * Getter for the current size of the temporary file.
     * @return Size of the temp file.
     */
    public long getBytesWritten() { return bytesWritten;}
}
