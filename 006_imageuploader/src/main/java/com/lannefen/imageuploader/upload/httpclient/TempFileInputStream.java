package com.lannefen.imageuploader.upload.httpclient;

import com.lannefen.imageuploader.tools.CommonTools;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 *  Used to read data from the temporary file after it was wiritten by TempFileOutputStream.
 *  Supports only temporary file on a HDD.
 */
public final class TempFileInputStream extends InputStream
{
    /** Path to the temporary file. */
    protected String tempFilePath = "";
    
    /** Temp file size. */
    protected long length = 0;
    
    /** Current position in temp file (in bytes). */
    protected long position = 0;

    /**
     * Creates a new TempFileInputStream on a physical temporary file.
     * @param tempFileData TempFileOutputStream that created the physical temp file.
     */
    public TempFileInputStream(TempFileOutputStream tempFileData)
    {
        super();

        // The size is taken once here, so bytes written to the output stream later are not
        // readable through this stream.
        this.tempFilePath = tempFileData.getTempFilePath();
        this.length = tempFileData.getBytesWritten();
    }

    /**
     * Returns count of bytes available in the stream: temp file's size - current position.
     * @return Available bytes in the stream.
     */
    public int available() {	return (int) (length - position);}

    /** Deletes a temp file, used mainly by the close() method. */
    public void delete2()
    {
        try
        {
            // After delete2, length and position are 0, so every read reports end of stream.
            this.length = 0;
            this.position = 0;
            
            if (tempFilePath.compareTo("") != 0)
            {
                File tempFile = new File(tempFilePath);
                tempFile.delete();
            
                // The path is cleared only when one was set.
                tempFilePath = "";
            }
        }
        catch(Exception e){ CommonTools.logException(e);}
    }

    /** Closes current input stream. Also deletes physical file on the HDD. */
    public void close(){delete2();}

    /**
     * Reads byte from the input stream.
     * @return A byte, read from the input stream, in integer representation.
     */
    public int read()
    {
        /* Read and convert byte to the integer. */
        byte[] buffer = new byte[1];
        if (read(buffer) != 1) return -1;
        return CommonTools.byteToInt(buffer[0]);
    }

    /**
     * Reads array of bytes from the input stream.
     * @param data Array of bytes to store read data into.
     * @return Actually read bytes' count.
     */
    public int read(byte[] data)
    {
        // A null array reads nothing and returns 0.
        return (data == null)? 0:read(data, 0, data.length);
    }

    /**
     * Reads portion of an array of bytes of given maximum length from a temp file.
     * @param data Array of bytes to store read data into.
     * @param start Position in the array of bytes to store first read byte into.
     * @param length Maximum number of bytes to read from the temp file.
     * @return Actually read bytes' count (position in temp file moves ahead on this value).
     */
    public int read(byte[] data, int start, int length)
    {
        /* Let's make sure that we not read past end of the temp file. */
        if (length > 0 && position >= this.length) return -1;
        if (position + length > this.length) length = (int) (this.length - position);
        
        RandomAccessFile raf = null;
        try
        {
            // The file is reopened and mapped again on each call; no handle is kept between reads.
            raf = new RandomAccessFile(tempFilePath, "r");
            
            /* Getting appropriate channel and mapping file to the memory. */
            FileChannel fc = raf.getChannel();
            // Only the clamped window is mapped: with 100 bytes at position 90, a request for 20
            // maps and returns 10.
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, position, length);
            
            /* Reading data. */
            mbb.get(data, start, length);
            
            /* Closing file. */
            fc.close();

            // The position advances only after the bytes have been copied out.
            position += (long) length;
        }
        catch(Exception e)
        {
            // At the end of the data this method returns -1; errors give 0.
            CommonTools.logException(e);
            return 0;
        }
        finally
        {
            try { if (raf != null) raf.close(); } catch (Exception e) { CommonTools.logException(e); }
        }
        
        return length;
    }


    /**
     * Skips certain amount of bytes in the temp file from the current position.
     * Thus moves current position in the temp file.
     * @param n Count of bytes to be skipped.
     * @return Amount of excaclty skipped bytes.
     */
    public long skip(long n)
    {
        // The skip is clamped to the remaining bytes: at position 90 of 100, skipping 50 moves by
        // 10.
        if (position + n > length)
        {
            n = length - position;
        }

        position += n;

        return n;
    }


    /**
     * Getter for the size of the temp file.
     * @return Lenght (size) of the temp file.
     */
    public long getLength(){ return length;}

}
