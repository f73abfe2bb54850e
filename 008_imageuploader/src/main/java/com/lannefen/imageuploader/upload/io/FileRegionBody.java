/*
 * Acts as a multipart body part that sends one region of a stream, given an offset and length
 * inside a file of known total length. The constructor normalizes the region. writeTo skips to the
 * offset, copies the region in 4 KB chunks and reports the running byte count, plus a settable
 * base, to an optional listener under the field index. release drops the listener and closes the
 * stream only when the region reaches the end of the file, so a region ending earlier leaves the
 * stream open.
 */
package com.lannefen.imageuploader.upload.io;

import com.lannefen.imageuploader.upload.PackageProgressReporter;
import com.lannefen.imageuploader.util.ExceptionLogger;
import org.apache.http.entity.mime.content.InputStreamBody;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class FileRegionBody extends InputStreamBody
        implements RequestPart
{
    private final String fileName;
    private PackageProgressReporter progressListener;
    private final int fieldIndex;
    private final Charset charset;
    private final long totalLength;
    private final long offset;
    private final long length;
    private long progressOffset;

    /**
     * A negative offset becomes 0 and a negative length means the rest of the file. With
     * fileLength 1000 and offset 200, length -1 gives 800, while length 900 throws. An offset at
     * or past the length throws unless it is 0 or less, so an empty file with offset 0 is
     * accepted.
     */
    public FileRegionBody( String fileName, final InputStream stream, final String contentType, final String partName, final int fileIndex, final Charset charset, final long fileLength, final long offset, final long length )
    {
        // A null content type defaults to application/octet-stream.
        super( stream, ( contentType == null )? "application/octet-stream" : contentType, partName );
        this.fileName = fileName;
        this.fieldIndex = fileIndex;
        this.charset = charset;
        this.totalLength = fileLength;

        if( offset < 0 )
        {
            this.offset = 0;
        }
        else if( !( offset < fileLength || offset <= 0 ) )
        {
            throw new IllegalStateException( "Start position for reading the file exceeds its length" );
        }
        else
        {
            this.offset = offset;
        }

        if( length < 0 )
        {
            this.length = ( fileLength - this.offset );
        }
        else if( ( this.offset + length ) > fileLength )
        {
            throw new IllegalStateException( "Length of file region to read is too big" );
        }
        else
        {
            this.length = length;
        }
    }

    public final String getFileName()
    {
        return this.fileName;
    }

    /**
     * The base is added to this part's byte count in each progress report.
     */
    public final void setProgressOffset( final long startOffset )
    {
        this.progressOffset = startOffset;
    }

    public final void setProgressListener( PackageProgressReporter progressListener )
    {
        this.progressListener = progressListener;
    }

    @Override
    public final void writeTo( final OutputStream out ) throws IOException
    {
        if( out == null )
        {
            throw new IllegalArgumentException( "Output stream may not be null" );
        }
        final BufferedInputStream in = new BufferedInputStream( this.getInputStream() );
        try
        {
            long skippedBytes = 0;

            // skip may return fewer bytes than asked, so it is repeated until the offset is
            // reached. It stops when no progress is made.
            while( skippedBytes < this.offset )
            {
                long temp = in.skip( this.offset - skippedBytes );
                if( temp <= 0 )
                {
                    break;
                }
                skippedBytes += temp;
            }

            final byte[] tmp = new byte[ 4096 ];
            int l;
            long totalLength = 0;
            // Each read is capped at the bytes still owed. For length 10000 the reads are 4096,
            // 4096 and 1808, and then bytesToRead is 0, which ends the loop.
            int bytesToRead = (int)( Math.min( tmp.length, length ) );

            while( ( l = in.read( tmp, 0, bytesToRead ) ) != -1 && bytesToRead > 0 )
            {
                out.write( tmp, 0, l );
                totalLength += l;
                if( this.progressListener != null )
                {
                    this.progressListener.reportProgress( this.fieldIndex, this.progressOffset + totalLength );
                }
                bytesToRead = (int)( Math.min( tmp.length, length - totalLength ) );
                ExceptionLogger.checkInterrupted();
            }
            if( totalLength > 0 )
            {
                out.flush();
            }
            // A stream that ends before the region is complete fails here with an IOException.
            if( totalLength != length )
            {
                throw new IOException( "Not all expected data was read!" );
            }
        }
        finally
        {
            in.close();
        }
    }

    public final long getLength()
    {
        return this.length;
    }

    @Override
    public final long getContentLength()
    {
        return this.length;
    }

    @Override
    public final String getCharset()
    {
        return this.charset.name();
    }

    @Override
    public final void release()
    {
        this.progressListener = null;
        if( ( this.offset + this.length ) >= this.totalLength )
        {
            ExceptionLogger.closeQuietly( getInputStream() );
        }
    }
}
