/*
 * Pairs a one-shot wait for a resume call with static helpers that gather JPEG metadata. A waiter
 * starts with no permits, so await blocks until the registry releases it and then returns whatever
 * value was stored just before that release. The readMetadata overloads open a segment reader on a
 * stream or a file and fill one Metadata object from several segments.
 */
package com.lannefen.imageuploader;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.imaging.jpeg.JpegSegmentReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifReader;
import com.drew.metadata.iptc.IptcReader;
import com.drew.metadata.jpeg.JpegCommentReader;
import com.drew.metadata.jpeg.JpegReader;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class ResumeWaiter
{
	public CallbackableEvent type;
	Object value;
	Semaphore semaphore;

	ResumeWaiter(CallbackableEvent type)
	{
		this.type = type;
		value = null;
		// Draining leaves zero permits, so the first acquire in await waits for a release instead
		// of passing straight through.
		semaphore = new Semaphore(1);
		semaphore.drainPermits();
		com.lannefen.imageuploader.util.ExceptionLogger.log("armed for waiting for ResumeUpload() for " + this.type.name());
	}


	public final Object await()
	{
		com.lannefen.imageuploader.util.ExceptionLogger.log("waiting for ResumeUpload() for " + type.name());
		try
		{
			semaphore.acquire();
			com.lannefen.imageuploader.util.ExceptionLogger.log("percepted ResumeUpload() call for " + type.name());
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag for callers; the value returned is then whatever was set
			// so far, null if nothing was.
			Thread.currentThread().interrupt();
			com.lannefen.imageuploader.util.ExceptionLogger.log("interrupted waiting for ResumeUpload() call for " + type.name());
		}
		return value;
	}
	
    public static Metadata readMetadata(InputStream inputStream) throws JpegProcessingException
    {
        return readMetadata(new JpegSegmentReader(inputStream));
    }
	
    public static Metadata readMetadata(File imageFile) throws JpegProcessingException
    {
        return readMetadata(new JpegSegmentReader(imageFile));
    }	

	/**
	 * Each segment is read in its own try, so a missing or unreadable segment skips only that
	 * part; only JpegProcessingException is caught, and the partly filled Metadata is still
	 * returned.
	 */
	public static Metadata readMetadata(JpegSegmentReader jpegReader)
    {
            Metadata metadata = new Metadata();

		// Exif
		try
		{
			byte[] exifSegment = jpegReader.readSegment((byte)0xFFFFFFE1);
			new ExifReader(exifSegment).extract(metadata);
		}
		catch (JpegProcessingException ex)
		{
		}

		// IPTC
		try
		{
			byte[] iccSegment = jpegReader.readSegment((byte)0xFFFFFFED);
			new IptcReader(iccSegment).extract(metadata);
		}
		catch (JpegProcessingException ex)
		{
		}

		// Image width/height
		try
		{
			byte[] iccSegment = jpegReader.readSegment((byte)0xFFFFFFC0);
			new JpegReader(iccSegment).extract(metadata);
		}
		catch (JpegProcessingException ex)
		{
		}

		// Comment
		try
		{
			byte[] iccSegment = jpegReader.readSegment((byte)0xFFFFFFFE);
			new JpegCommentReader(iccSegment).extract(metadata);
		}
		catch (JpegProcessingException ex)
		{
		}

		return metadata;
    }

	private ResumeWaiter()
	{
	}
}
