package com.lannefen.imageuploader.upload.httpclient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePartSource;
import org.apache.commons.httpclient.methods.multipart.PartSource;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A multipart post file part. Only difference from org.apache.commons.httpclient.methods.multipart.FilePart
 * is the ability to fire progress event.
 * 
 */
public final class FilePart extends ProgressPart
{
    /**
     * Trace output marks entry to header, data and length methods.
     */
    private static final Log log = LogFactory.getLog(FilePart.class);

    /** Attachment's file name as a byte array */
    protected static final byte[] FILENAME_BYTES = EncodingUtil.getAsciiBytes("; filename=");

    /** Source of the file part */
    private PartSource source;

    /**
     * FilePart Constructor.
     *
     * @param name the name for this part
     * @param partSource the source for this part
     * @param contentType the content type for this part, if <code>null</code> "application/octet-stream"
     *                    is used
     * @param charset the charset encoding for this part, if <code>null</code> "ISO-8859-1"
     *                is used
     * @param context An identifier of a multiple-file upload, passed in onTransferProgress calls
     *                (multiple-file upload properties, summary).
     * 
     */
    public FilePart(String name, PartSource partSource, String contentType, String charset, Object context)
    {
        // Null content type and charset are replaced before the base constructor runs, and the
        // transfer encoding is always "binary".
        super(name, contentType == null ? "application/octet-stream" : contentType, charset == null ? "ISO-8859-1" : charset, "binary" );
        
        if (partSource == null) {
            throw new IllegalArgumentException("Source may not be null");
        }
        // The length must be known and non-negative because lengthOfData feeds length() and every
        // progress total.
        if (partSource.getLength() < 0) {
            throw new IllegalArgumentException("Source length must be >= 0");
        }
        
        // Passed unchanged to each progress event sendData fires, except the final one, which gets
        // null.
        this.context = context;

        source = partSource;
    }
    
    /**
     * FilePart Constructor.
     *
     * @param name the name for this part
     * @param file the file to post
     * @param contentType the content type for this part, if <code>null</code> "application/octet-stream"
     *                    is used
     * @param charset the charset encoding for this part, if <code>null</code> "ISO-8859-1"
     *                is used
     * @param context An identifier of a multiple-file upload, passed in onTransferProgress calls
     *                (multiple-file upload properties, summary).
     * 
     * @throws FileNotFoundException if the file is not a normal file or if it is not readable.
     */ 
    public FilePart(String name, File file, String contentType, String charset, Object context)
        throws FileNotFoundException
    {
        this(name, new FilePartSource(file), contentType, charset, context);
    }

    /**
     * FilePart Constructor.
     *
     * @param name the name for this part
     * @param fileName the file name sent for this part
     * @param file the file to post
     * @param contentType the content type for this part, if <code>null</code> "application/octet-stream"
     *                    is used
     * @param charset the charset encoding for this part, if <code>null</code> "ISO-8859-1"
     *                is used
     * @param context An identifier of a multiple-file upload, passed in onTransferProgress calls
     *                (multiple-file upload properties, summary).
     * 
     * @throws FileNotFoundException if the file is not a normal file or if it is not readable.
     */ 
    public FilePart(String name, String fileName, File file, String contentType, String charset, Object context)
        throws FileNotFoundException
    {
        this(name, new FilePartSource(fileName, file), contentType, charset, context);
    }

    /**
     * Adds the quoted filename attribute after the base disposition header, encoded in this part's
     * charset. The attribute is left out when the source has no file name.
     */
    protected final void sendDispositionHeader(OutputStream out) throws IOException
    {
        log.trace("enter sendDispositionHeader(OutputStream out)");
        super.sendDispositionHeader(out);
        String filename = source.getFileName();
        if (filename != null) {
            out.write(FILENAME_BYTES);
            out.write(QUOTE_BYTES);
            out.write(filename.getBytes(getCharSet()));
            out.write(QUOTE_BYTES);
        }
    }

    private static final int BLOCK_LENGTH = 4096;

    /**
     * Write the data to the specified output stream
     * @param out The output stream
     * @see org.apache.commons.httpclient.methods.multipart.Part#sendData(OutputStream)
     */
    protected final void sendData(OutputStream out) throws IOException
    {
        log.trace("enter sendData(OutputStream out)");

        // Bytes of this part that are written before its data, such as the boundary and headers; a
        // length() of 1200 with 1000 data bytes gives 200.
        long lengthOfPreviousData = length() - lengthOfData();

        // Fires before any data is written, even for an empty source, so listeners always see the
        // part start.
        fireProgress(fileOffset, dataStartOffset + lengthOfPreviousData, 
            length(), lengthOfPreviousData, totalLength, totalTransferSize, context);

        if (lengthOfData() == 0) {
            // this file contains no data, so there is nothing to send.
            // we don't want to create a zero length buffer as this will
            // cause an infinite loop when reading.
            log.debug("No data to send.");
            return;
        }

        // Allocated only after the empty check, so a zero-length source never reads into any
        // buffer.
        byte[] tmp = new byte[BLOCK_LENGTH];
        int len;
        InputStream instream = source.createInputStream();
        try {
            long progress = lengthOfPreviousData;

            // A source of 10000 bytes is read as blocks of 4096, 4096 and 1808.
            while ((len = instream.read(tmp)) >= 0)
            {
                out.write(tmp, 0, len);
                // Progress is reported in stream terms: the data start offset plus the bytes of
                // this part sent so far.
                fireProgress(fileOffset, 
                    dataStartOffset + progress + len, length(), progress + len, 
                    totalLength, totalTransferSize, context);
                progress += len;

                // The loop ends once all bytes of the source have been sent, or on an empty read,
                // without another read.
                if (len == 0 || progress - lengthOfPreviousData >= lengthOfData())
                    break;
            }

            // Fires only after setSendFinalProgress(true), and then with a null context.
            if (sendFinalProgress)
                fireProgress(fileOffset, dataStartOffset + progress, 
                    length(), progress, totalLength, totalTransferSize, null);
        }
        finally{
            // The stream is closed even when writing fails; for a StreamPartSource this closes the
            // caller's stream.
            instream.close();
        }

    }

    /**
     * Release a part source
     *
     */
    public final void releaseSource() {
        // Once released, lengthOfData and sendDispositionHeader dereference a null source, so
        // release only after the part has been sent.
        if (source != null)
            source = null;
    }

    /**
     * Return the length of the data.
     * @return The length of the data.
     * @see org.apache.commons.httpclient.methods.multipart.Part#lengthOfData()
     */
    protected final long lengthOfData() throws IOException
    {
        log.trace("enter lengthOfData()");
        return source.getLength();
    }

}
