/*
 * Provides an InputStream over a file that opens it lazily on the first read or skip and counts
 * consumed bytes. reset works by reopening the file and skipping to the marked position, with no
 * buffering and at any distance. close releases the handle and sets mark and position to zero, so
 * a later read starts again from the beginning.
 */
package com.lannefen.imageuploader.upload.io;

import com.lannefen.imageuploader.util.ExceptionLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResettableFileInputStream
        extends InputStream
{
    public ResettableFileInputStream( File f )
    {
        this.file = f;
    }

    private void open() throws IOException
    {
        if( this.fis != null )
            this.fis.close();
        this.fis = new FileInputStream( this.file );
    }

    private void ensureOpen() throws IOException
    {
        if( this.fis == null )
            this.open();
    }

    public final int read() throws IOException
    {
        this.ensureOpen();
        int res = fis.read();
        // A single-byte read counts only when it is not at end of stream. Bulk reads add max(0,
        // res), so -1 leaves the position unchanged.
        if( res >= 0 )
            this.position += 1;
        return res;
    }

    public final int read( byte[] b, int off, int len ) throws IOException
    {
        this.ensureOpen();
        int res = fis.read( b, off, len );
        this.position += Math.max( 0, res );
        return res;
    }

    public final int read( byte[] b ) throws IOException
    {
        this.ensureOpen();
        int res = fis.read( b );
        this.position += Math.max( 0, res );
        return res;
    }

    public final long skip( long n ) throws IOException
    {
        this.ensureOpen();
        long res = fis.skip( n );
        this.position += Math.max( 0, res );
        return res;
    }

    /**
     * Each call logs a warning and dumps the stack. readLimit is ignored.
     */
    public final synchronized void mark( int readLimit )
    {
        ExceptionLogger.logWarning( "warning: unexpected behaviour. Somebody uses mark on this stream?! Very interesting..." );
        Thread.dumpStack();
        this.markPosition = this.position;
    }

    public final boolean markSupported()
    {
        return true;
    }

    public final synchronized void reset() throws IOException
    {
        // Reopening the file rewinds it to byte 0 before skipping forward to the mark.
        this.open();
        this.fis.skip( this.markPosition );
        this.position = this.markPosition;
    }

    public final void close() throws IOException
    {
        if( this.fis != null )
        {
            this.fis.close();
            this.fis = null;
        }
        this.markPosition = 0;
        this.position = 0;
    }

    private final File file;
    private FileInputStream fis = null;
    private long markPosition = 0;
    private long position = 0;
}
