/*
 * Reads back the bytes a TempFileOutputStream wrote, using the path and byte count taken from it
 * at construction. Position and mark exist only in memory. Each bulk read opens the file with
 * RandomAccessFile, skips to the position, reads and closes it, so no handle stays open between
 * calls. close only rewinds, and deleteFile removes the file and empties the stream.
 */
package com.lannefen.imageuploader.upload.io;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class TempFileInputStream extends InputStream
{
    /**
     * The length is a snapshot, so bytes written to the output stream later are not visible.
     */
    public TempFileInputStream( TempFileOutputStream outStream )
    {
        this.filePath = outStream.getFilePath();
        this.length = outStream.getBytesWritten();
    }

    /**
     * Reports the remaining bytes, cast to int.
     */
    public final int available()
    {
        return (int) (this.length - this.position);
    }

    /**
     * After this, the path is empty and the length is 0, so any read with a count above 0 returns
     * -1.
     */
    public final void deleteFile()
    {
        try
        {
            this.length = 0;
            this.position = 0;
            if( this.filePath.length() > 0 )
            {
                File f = new File( this.filePath );
                f.delete();
                this.filePath = "";
            }
        }
        catch( Exception ex )
        {
            ExceptionLogger.logException( ex );
        }
    }

    /**
     * The file is kept, so the stream can be read again from the start after close.
     */
    public final void close()
    {
        this.position = 0;
        this.markPosition = 0;
    }

    public final void mark( int readLimit )
    {
        this.markPosition = this.position;
    }

    public final boolean markSupported()
    {
        return true;
    }

    public final void reset()
    {
        this.position = this.markPosition;
    }

    /**
     * Reads through a one-byte array and returns the byte as 0 to 255, or -1 at the end.
     */
    public final int read()
    {
        byte[] buffer = new byte[1];
        if( this.read( buffer ) < 0 )
        {
            return -1;
        }
        return ExceptionLogger.toUnsigned( buffer[0] );
    }

    public final int read( byte[] buffer )
    {
        if( buffer != null )
        {
            return this.read( buffer, 0, buffer.length );
        }
        // A null buffer returns 0 rather than -1.
        return 0;
    }

    /**
     * Each call opens the file, skips to position, reads and closes it. The count is clipped to
     * the remaining bytes: length 10, position 8 and count 5 read 2; at the end it gives -1.
     * Failures are logged and thrown as an unchecked exception.
     */
    public final int read( byte[] buffer, int offset, int count )
    {
        if( count > 0 && this.position >= this.length )
        {
            return -1;
        }
        int count1 = count;
        if( ( this.position + count ) > this.length )
        {
            count1 = (int) ( this.length - this.position );
        }
        RandomAccessFile f = null;
        try
        {
            f = new RandomAccessFile( this.filePath, "r" );
            // The position is cast to int for skipBytes, and any shortfall is treated as an error.
            if( f.skipBytes( (int) this.position ) != this.position )
            {
                throw new RuntimeException( "Internal error! Cannot seek to specified position in the file." );
            }
            if( f.read( buffer, offset, count1 ) != count1 )
            {
                throw new RuntimeException( "Internal error! Cannot read requested buffer from the file " + this.filePath );
            }
            this.position += count1;
        }
        catch( Exception ex )
        {
            ExceptionLogger.logException( ex );
            throw new RuntimeException( "Internal error! Cannot read from the file " + this.filePath, ex );
        }
        finally
        {
            if( f != null )
            {
                try
                {
                    f.close();
                }
                catch( IOException ex )
                {
                    throw new RuntimeException( "Internal error!", ex );
                }
            }
        }
        return count1;
    }

    /**
     * The skip is clipped to the remaining bytes: length 10, position 7 and a skip of 5 return 3.
     */
    public final long skip( long i )
    {
        long i1 = i;
        if( ( this.position + i ) > this.length )
        {
            i1 = this.length - this.position;
        }
        this.position += i1;
        return i1;
    }

    public final long getLength()
    {
        return this.length;
    }

    private String filePath = "";
    private long length = 0;
    private long position = 0;
    private long markPosition = 0;
}
