package com.lannefen.imageuploader.upload.httpclient;

import com.lannefen.imageuploader.AppConfig;
import com.lannefen.imageuploader.propertymanagement.DisplayProperties;
import com.lannefen.imageuploader.upload.HttpPageUploader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.event.EventListenerList;

import org.apache.commons.httpclient.methods.multipart.PartBase;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * This class provides base functionality for firing an event to inform a caller that 
 * a file is being transferred.
 * 
 */
public abstract class ProgressPart extends PartBase
{
    /** Separator written before the transfer-encoding header when no CRLF is used. */
    protected static final byte[] SEPARATOR_BYTES = EncodingUtil.getAsciiBytes("; ");
    
    /** An extra info for use in callback functions (or null if its not used) */
    protected Object context = null;
    
    /** A file's data start offset in the stream. */
    protected long dataStartOffset = -1;
    
    /** 
     * If true then the final progress should be fired (for example, if a file part is last in the stream). 
     */
    protected boolean sendFinalProgress = false;
    
    /** Total length of the stream */
    protected long totalLength = -1;

    /** Total size of the files */
    protected long totalTransferSize = -1;

    /** Offset of the current file part relative to beginning of stream */
    protected long fileOffset = -1;

    /** An object describing settings of the current upload. 
     * It is used to check if a CRLF should be sent before the TransferEncoding header.
     */
    public DisplayProperties settings = null;

    /**
     * Ctor
     * @param s name
     * @param s1 content type
     * @param s2 charset
     * @param s3 transfer encoding
     */
    public ProgressPart(String s, String s1, String s2, String s3)
    {
        // Arguments are name, content type, charset and transfer encoding, in that order.
        super(s, s1, s2, s3);
    }
    
    public abstract void releaseSource();
    
    /** See HttpPageUploader.onTransferProgress */
    public final void setDataStartOffset(long dataStartOffset)
    {
        // Offsets and totals stay -1 until set, and are passed as they are to each progress event.
        this.dataStartOffset = dataStartOffset;
    }

    /** See HttpPageUploader.onTransferProgress */
    public final void setTotalLength(long totalLength)
    {
        this.totalLength = totalLength;
    }

    /** See HttpPageUploader.onTransferProgress */
    public final void setTotalTransferSize(long totalTransferSize)
    {
        this.totalTransferSize = totalTransferSize;
    }

    /** See HttpPageUploader.onTransferProgress */
    public final void setFileOffset(long fileOffset)
    {
        this.fileOffset = fileOffset;
    }

    /** See HttpPageUploader.onTransferProgress */
    public final void setSendFinalProgress(boolean sendFinalProgress)
    {
        // Defaults to false, so no final event fires unless a caller asks for one.
        this.sendFinalProgress = sendFinalProgress;
    }
    
    /**
     * Listeners are registered under HttpPageUploader.class.
     */
    protected EventListenerList listeners = new EventListenerList();

    public final void addProgressListener(HttpPageUploader uploader)
    {
        listeners.add(HttpPageUploader.class, uploader);        
    }

    /**
     *  Writes the transfer-encoding header. It is preceded by a CRLF when that is forced
     *  by the configuration or when the upload settings' transfer mode is 1,
     *  otherwise by the "; " separator.
     *  @see org.apache.commons.httpclient.methods.multipart.PartBase#sendTransferEncodingHeader(OutputStream)
     */
    protected final void sendTransferEncodingHeader(OutputStream out) throws IOException 
    {
        String s = getTransferEncoding();
        if (s != null) {
            
            int i = 0;
            // The transfer mode is read only when upload settings are enabled and present;
            // otherwise it counts as 0.
            if(AppConfig.useUploadSettings && settings != null )
                i = settings.getTransferMode();
            
            // A CRLF puts the transfer-encoding header on its own line; "; " appends it to the
            // previous header line.
            if(AppConfig.crlfBeforeTransferEncoding || i == 1 )
                out.write(CRLF_BYTES);
            else            
                out.write(SEPARATOR_BYTES);
            
            out.write(CONTENT_TRANSFER_ENCODING_BYTES);
            out.write(EncodingUtil.getAsciiBytes(s));
        }
    }
    
    
    public final void send(OutputStream out) throws IOException 
    {
        if (!AppConfig.echoRequestToConsole)
        {
            super.send(out);
        }
        else
        {
            // When echoing, the whole part, file data included, is held in memory before it is
            // written to both outputs.
            ByteArrayOutputStream eout = new ByteArrayOutputStream();
            super.send(eout);
            byte[] data = eout.toByteArray();
            out.write(data);
            System.out.write(data);        
        }
        
    }

    protected final void fireProgress(long fileBegin, long fileCurrent, long fileTotal, 
        long streamBegin, long streamCurrent, long streamTotal, Object context)
    {
        // EventListenerList returns alternating class and listener entries; the instanceof test
        // skips the class entries.
        Object[] list = listeners.getListenerList();

        for(int i = 0; i < list.length; i++)
            if(list[i] != null && list[i] != this && (list[i] instanceof HttpPageUploader))
                ((HttpPageUploader)list[i]).onTransferProgress(fileBegin, fileCurrent, fileTotal,
                        streamBegin, streamCurrent, streamTotal, context);
    }    
}
