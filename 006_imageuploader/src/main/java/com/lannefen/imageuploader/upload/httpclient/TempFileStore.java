package com.lannefen.imageuploader.upload.httpclient;

import com.lannefen.imageuploader.AppConfig;
import com.lannefen.imageuploader.tools.CommonTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Creates one temp file and storages file parts inside it.
 */
public final class TempFileStore
{
    /** Path to the temporary file. */
    protected static String tempFilePath = "";
    
    /** Current count of the bytes that were written to the temp file. */
    protected static long tempFileLength = 0;
    
    /**
     * Resets current temporary file (if any), it is deleted from a disk,
     * ready to create next one.
     */
    public static final void reset()
    {
        // A failed delete is only logged, and the finally block still clears the path and length.
        try
        {
            /* Delete a temp file before creating the new one. */
            if (CommonTools.fileExists(tempFilePath))
            {
                File tempFile = new File(tempFilePath);
                tempFile.delete();
            }
        }
        catch(Exception e){CommonTools.logException(e);}
        finally
        {
            // Clearing the path makes the next append create a new file.
            tempFilePath = "";
            tempFileLength = 0;
        }
    }
    
    /**
     * Creates a temp file. Can be used to force temporary file creation. 
     * It is also created automatically by append when needed.
     */
    public static final void createTempFile()
    {
        // Deletes any current temp file first, so offsets returned by earlier append calls no
        // longer point to valid data.
        reset();
        
        try
        {
            File tempFile = File.createTempFile("IUJ_", ".tmp");
            if (tempFile != null)
            {
                // The file is removed at JVM exit only when the configuration asks for it.
                if (AppConfig.deleteTempFilesOnExit) tempFile.deleteOnExit();
                tempFilePath = tempFile.getAbsolutePath();
            }
        }
        catch(Exception e){CommonTools.logException(e); tempFilePath = "";}
    }
    
    /**
     * Appends given array of bytes to the temp file. Temporary file is automatically
     * created if needed.
     * @param data Array of bytes.
     * @return the start offset of this data block in the temp file, -1 if temporary file cannot be created
     * or some other error occured.
     */
    public static final long append(byte[] data)
    {
        // The file is created on first use; -1 is returned when it cannot be created.
        if (!CommonTools.fileExists(tempFilePath))
        {
            createTempFile();
            if (!CommonTools.fileExists(tempFilePath)) return -1;
        }
        
        long result = -1;
        
        try
        {
            // The offset is taken before writing: after blocks of 100 and 50 bytes, the next block
            // starts at 150.
            result = tempFileLength;
            
            FileOutputStream fos = new FileOutputStream(tempFilePath, true);
            try
            {
                FileChannel fc = fos.getChannel();
                fc.write(ByteBuffer.wrap(data));
                fc.close();
            }
            finally { fos.close(); }
            // The length grows only after a successful write, so a failed append does not shift
            // later offsets.
            tempFileLength += data.length;
        }
        catch (Exception e){ CommonTools.logException(e); result = -1;}
        
        return result;
    }
    
    /**
     * Read certain range of data from a temporary file. 
     * @param start Position from wich the reading starts.
     * @param length Length of the data being read.
     * @return Array of bytes was read.
     */
    public static final byte[] readRange(long start, long length)
    {
        byte[] data = null;

        /* Let's check file */
        if (!CommonTools.fileExists(tempFilePath)) return null;
        
        /* Better make sure that the range of the requested data is in the file's range. */
        if (start + length > tempFileLength) return null;

        RandomAccessFile raf = null;
        
        try
        {
            // Reads are rejected before this point when start + length passes the bytes appended
            // so far.
            raf = new RandomAccessFile(tempFilePath, "rw");
            
            /* Getting appropriate channel and mapping file to the memory. */
            FileChannel fc = raf.getChannel();
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, start, length);
            
            /* Reading data. */
            data = new byte[(int) length];
            // The length must fit in an int because it sizes the returned array.
            mbb.get(data);
            
            /* Closing file. */
            fc.close();
        }
        catch (Exception e){ CommonTools.logException(e); data = null;}
        finally
        {
            if (raf != null)
            {
                try { raf.close(); }
                catch (Exception e){ CommonTools.logException(e); }
            }
        }
        
        // Null means a missing file, a range outside the appended data, or an I/O error.
        return data;
    }
}
