package com.lannefen.imageuploader.upload.httpclient;

import com.lannefen.imageuploader.tools.CommonTools;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * A PartSource that reads a given InputStream.
 */
public final class StreamPartSource implements PartSource
{
    /** File name of the source. */
    private String fileName = "";

    /** Length of data, taken from the bytes available in the stream */
    private long length = 0;
    
    /** InputStream passed as a source of stream data */
    private InputStream inputStream = null;

    /**
     * Constructor for StreamPartSource.
     * @param fileName the name of the file these bytes represent
     * @param inputStream the content of this part
     */
    public StreamPartSource(String fileName, InputStream inputStream)
    {
        try
        {
            // A null stream fails at the next line. The exception is logged, and the length stays
            // 0 and the name stays empty.
            this.inputStream = inputStream;
            
            // The length is fixed at construction from available(); for a TempFileInputStream that
            // is the unread byte count.
            this.length = this.inputStream.available();
            this.fileName = fileName;
        }
        catch(Exception e){CommonTools.logException(e);}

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
        // The same stream is returned on every call, never reopened, so after FilePart.sendData
        // closes it, a second send has nothing to read.
        return this.inputStream;
    }

}
