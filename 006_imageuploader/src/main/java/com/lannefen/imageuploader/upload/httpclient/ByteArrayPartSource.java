package com.lannefen.imageuploader.upload.httpclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * A PartSource that reads a byte array. 
 * This just adds temp file support to the com.lannefen.imageuploader.upload.httpclient.ByteArrayPartSource.
 */
public final class ByteArrayPartSource implements PartSource
{
    /** File name of the source. */
    private String fileName = "";

    /** Length of data in the temporary file (which belongs to PartSource) */
    private long length = 0;
    
    /** Offset in temporary file of the beginning of data of particular PartSource*/
    private long offset = 0;

    /**
     * Constructor for ByteArrayPartSource.
     * @param fileName the name of the file these bytes represent
     * @param bytes the content of this part
     */
    public ByteArrayPartSource(String fileName, byte[] bytes)
    {
        // A null array throws here, before anything is stored.
        this.length = bytes.length;
        
        this.fileName = fileName;

        // The bytes are copied into the shared TempFileStore file now. The offset is -1 if the
        // append fails, and TempFileStore.reset later removes the data.
        this.offset = TempFileStore.append(bytes);
    }

    /**
     * @see PartSource#getLength()
     */
    public long getLength()
    {
        return length;
    }

    /**
     * @see PartSource#getFileName()
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * @see PartSource#createInputStream()
     */
    public InputStream createInputStream() throws IOException
    {
        // The whole range is loaded into memory on each call. An IOException is thrown when the
        // range cannot be read.
        byte[] data = TempFileStore.readRange(offset, length);
        if (data != null) return new ByteArrayInputStream(data);
        throw new IOException("Cannot read stored data for " + fileName);
    }
}
