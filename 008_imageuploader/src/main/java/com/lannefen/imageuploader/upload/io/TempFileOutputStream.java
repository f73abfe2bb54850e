/*
 * Writes to a uniquely named temp file inside a subfolder of the system temp directory named by
 * the instance id, and counts the bytes written. TempFileInputStream reads them back through
 * getFilePath and getBytesWritten. Each write opens the file in append mode and closes it again,
 * so no handle is held. close and flush do nothing.
 */
package com.lannefen.imageuploader.upload.io;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class TempFileOutputStream extends OutputStream
{
    /**
     * Builds the path as tmpdir, plus a separator if it is missing, plus the instance id, and
     * makes sure that folder exists. On any failure the path is empty, and every later array write
     * is skipped.
     */
    public TempFileOutputStream( UploaderConfig ctx )
    {
        try
        {
            String tmpFolder = System.getProperty( "java.io.tmpdir" );
            if( !( tmpFolder.endsWith( "/" ) || tmpFolder.endsWith( "\\" ) ) )
            {
                tmpFolder += System.getProperty( "file.separator" );
            }
            String instanceId = ctx.getInstanceId();
            tmpFolder += instanceId;
            File dirName = new File( tmpFolder );
            ExceptionLogger.ensureDirectory( dirName.getAbsolutePath() );
            File f = File.createTempFile( "IUJ", "TfosSwap.tmp", dirName );
            this.filePath = f.getAbsolutePath();
        }
        catch( Exception ex )
        {
            ExceptionLogger.logException( ex );
            this.filePath = "";
        }
    }

    public final void close()
    {

    }

    public final void flush()
    {

    }

    public final void write( byte[] buffer )
    {
        if( buffer != null )
        {
            write( buffer, 0, buffer.length );
        }
    }

    public final void write( byte[] buffer, int offset, int count )
    {
        if( buffer != null && this.filePath.compareTo( "" ) != 0 )
        {
            long writtenBytes = 0;
        FileOutputStream fs = null;
            try
            {
                fs = new FileOutputStream( this.filePath, true );
                fs.write( buffer, offset, count );
                // The count grows only after the write and close succeed. A failed write is
                // logged, not thrown, and leaves the count unchanged.
                writtenBytes = count;
                fs.close();

                this.bytesWritten += writtenBytes;
            }
            catch( Exception ex )
            {
                ExceptionLogger.logException( ex );
                ExceptionLogger.closeQuietly( fs );
            }
        }
    }

    public final void write( int i )
    {
        // Keeps the low 8 bits of i in a shared one-byte buffer and writes it through the array
        // path.
        this.tmpBuffer[0] = (byte) i;
        this.write( this.tmpBuffer, 0, 1 );
    }

    public final String getFilePath()
    {
        return this.filePath;
    }

    public final long getBytesWritten()
    {
        return this.bytesWritten;
    }

    private final byte[] tmpBuffer = new byte[1];
    private String filePath = "";
    private long bytesWritten = 0;
}
