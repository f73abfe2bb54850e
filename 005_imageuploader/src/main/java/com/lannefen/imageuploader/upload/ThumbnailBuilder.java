/*
 * Builds one thumbnail stream per configured thumbnail slot for the control's current file, and
 * reports progress while doing so. createThumbnails walks slots 1 to count and calls
 * createThumbnail for each; results are added in order to the thumbnails list, which getThumbnail
 * and getThumbnailCount read afterwards. createThumbnail reads that slot's settings, applies the
 * standard-version limits, and may copy metadata segments from the source. It then picks a
 * generator (icon, source file, ZIP or JPEG conversion) from the extension filter groups and falls
 * back to an icon stream. The warnings flags on the shared settings object make each
 * standard-version warning appear once.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.AttachedControl;
import com.lannefen.imageuploader.download.WatermarkLoader;
import com.lannefen.imageuploader.errorhandling.ThumbnailException;
import com.lannefen.imageuploader.errorhandling.UploadException;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.propertymanagement.SettingNames;
import com.lannefen.imageuploader.propertymanagement.SourceValidator;
import com.lannefen.imageuploader.propertymanagement.ThumbnailSource;
import com.lannefen.imageuploader.propertymanagement.uploadthumbnail.ThumbnailSettings;
import com.lannefen.imageuploader.tools.DimensionUtils;
import com.lannefen.imageuploader.tools.ErrorLogger;
import com.lannefen.imageuploader.codecs.CodecOptions;
import com.lannefen.imageuploader.codecs.CodecParams;
import com.lannefen.imageuploader.codecs.StreamCodecs;
import com.lannefen.imageuploader.codecs.ZipCodec;
import com.lannefen.imageuploader.psp.PspConverter;
import com.lannefen.imageuploader.upload.httpclient.ZipBuffer;
import com.lannefen.imageuploader.upload.httpclient.ZipStream;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.imaging.jpeg.JpegSegmentReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Creates thumbnails for uploaded files
 */
public final class ThumbnailBuilder {
	/**
	 * Thumbnails in creation order; a slot that yields null is skipped, so list positions need not
	 * match slot numbers.
	 */
	private ArrayList thumbnails;

	/**
	 * Starts as the control's file and is read again in createThumbnails when the settings report
	 * a changed output folder.
	 */
	private File outputFolder = null;

	private AttachedControl uploader = null;

	private PropertyManager settings = null;

	public ThumbnailBuilder(AttachedControl uploader) {
		this.thumbnails = new ArrayList();
		this.uploader = uploader;
		this.settings = this.uploader.getPropertyManager();
		this.outputFolder = uploader.getFile();
	}

	/**
	 * index is a list position, not a slot number; an index outside 0 to getThumbnailCount()-1
	 * throws IndexOutOfBoundsException.
	 */
	public final Thumbnail getThumbnail(int index) {
		return (Thumbnail) thumbnails.get(index);
	}

	public final int getThumbnailCount() {
		return thumbnails.size();
	}

	/**
	 * Adds to the list without clearing it, so each call appends a new set of thumbnails.
	 */
	public final void createThumbnails(ProgressListener progressListener) throws Exception, UploadException
	{
		float min = 0;
		float max = 0;
		float interval = 0;
		int counter = 0;
		int thumbnailCount = settings.getThumbnailSettings().getCount();

		if (progressListener != null) {
			min = progressListener.getMinProgress();
			max = progressListener.getMaxProgress();
			progressListener.setProgress(Math.round(min));
			// Math.max(1, 5) is always 5, so interval is a fifth of the progress range.
			interval = (max - min) / Math.max(1, 5);
		}

		// interval*counterStep equals (max-min)/(count+2); for min 0, max 100 and 3 slots, the
		// steps are 20, 40, 60, 80 and 100, ending at max.
		float counterStep = (float) (5.0 / ((float) thumbnailCount + 2.0));
		
		if (progressListener != null) {
			progressListener.setProgress(Math.round(min + interval * counterStep));
		}	

		if (settings.isOutputFolderChanged())
			this.outputFolder = uploader.getFile();

		if (progressListener != null) {
			progressListener.setProgress(Math.round(min + interval * counterStep * 2));
		}

		// The two progress steps above count as the first two units, so the last slot brings
		// counter to count+2.
		counter = 2;
		
		// Slot numbers are 1-based, from 1 to thumbnailCount inclusive.
		for (int i = 1; i < thumbnailCount+1; i++) {
			counter++;	
			Thumbnail thumb = createThumbnail(i);
			if (thumb != null) {
				this.thumbnails.add(thumb);
			} 
			if (progressListener != null) 
				progressListener.setProgress(Math.round(min + interval * counterStep * counter));
		} 
	} 

	/**
	 * Returns null for a disabled slot, for an unreadable type, or when an error other than
	 * UploadException occurs. An UploadException propagates so the caller stops.
	 */
	private Thumbnail createThumbnail(int index) throws UploadException 
	{
		ThumbnailSource source = null;
		Dimension resolution;
		Color backgroundColor = null;
		InputStream image = null;
		// image types: 0 icon, 1 source file, 2 JPEG, 3 ZIP
		int imageType = 0;

		ThumbnailSettings thumbnailSettings = settings.getThumbnailSettings();

		// check thumbnail state
		// thumbnail types: 0 none, 1 fit, 2 by width, 3 by height, 4 icon
        int type;  		
        try 
        {
           // In the standard version, fit thumbnails are limited to 3,000,000 pixels by area, and
           // width-only or height-only thumbnails to 2000 pixels on that side.
           type = thumbnailSettings.getType(index);
           if (settings.standardVersion)
           {
                if (type == 1 && thumbnailSettings.getWidth(index) * thumbnailSettings.getHeight(index) > 3000000)
                    throw new UploadException("Thumbnails of size more than 3 MPixels are not supported in standard version of Image Uploader");
                if (type == 2 && thumbnailSettings.getWidth(index) > 2000)
                    throw new UploadException("Cannot create a thumbnail wider than 2 kilopixels with a standard version");
                if (type == 3 && thumbnailSettings.getHeight(index) > 2000)
                    throw new UploadException("Cannot create a thumbnail higher than 2 kilopixels with a standard version");                   
            }
        }
        catch (ThumbnailException e)
        {	        		        	        		        	
        	ErrorLogger.log(e);
        	return null;
        }  
                  
        // Check ICO generation option
        boolean icoGeneration = false;
        try 
        {
            // ICO generation is on when the slot's format name is present and is not the AUTO
            // value, compared without case.
            if (thumbnailSettings.getFormatName(index, true) != null && thumbnailSettings.getFormatName(index, true).compareToIgnoreCase(SettingNames.AUTO.getValue()) != 0)
                icoGeneration = true;
        }
        catch (ThumbnailException e)
        { 
            ErrorLogger.log(e); 
            icoGeneration = false;
        }
     
        // Type 0 with no ICO generation means the slot is disabled.
        if (icoGeneration == false   && type == 0)
        	return null;
        		
		int quality = 0;
		boolean copyExif = false;
		boolean copyIptc = false;
		
		try {
			// check quality
			quality = thumbnailSettings.getQuality(index);
			// check EXIF metadata
			copyExif = thumbnailSettings.isCopyExif(index);

			// check IPTC metadata
			copyIptc = thumbnailSettings.isCopyIptc(index);
			if (settings.standardVersion) {
				// exifWarned is kept on the shared settings, so the message box appears at most
				// once for that settings object.
				if (copyExif && !settings.exifWarned) {
					ErrorLogger.showMessage(settings.getContext().ui.getFrame(), "Copying EXIF metadata to thumbnails is not supported in standard version of Image Uploader" , settings.getWarningTitle());
					System.out.println("Copying EXIF metadata to thumbnails is not supported in standard version of Image Uploader");
					settings.exifWarned = true;
					copyExif = false;
				}
			}

			byte[] exifBuffer = null;
			byte[] iptcBuffer = null;
			
			// Metadata is never read for icon thumbnails (type 4).
			if ((copyExif || copyIptc) && type != 4) {
				byte[] buffer;
				
				try {
					// If the segments cannot be read, the error is only logged and the thumbnail
					// is made without that metadata.
					JpegSegmentReader jpegCleaner = new JpegSegmentReader(uploader.getFile());
					
		            if (copyExif && (buffer = jpegCleaner.readSegment((byte) -31)) != null)
		             	exifBuffer = buffer;
		            if (copyIptc && (buffer = jpegCleaner.readSegment((byte) -19)) != null)
		    	        iptcBuffer = buffer;
		
		        } catch (JpegProcessingException e) {
                    ErrorLogger.log(e);
		        } catch (Exception ex) {
		        	ErrorLogger.log(ex);
		        }			
			}

			int resolutionType = thumbnailSettings.getResolution(index);
			// In the standard version, any resolution other than 72 is changed to 72 the first
			// time, and the warning is shown then.
			if (settings.standardVersion && resolutionType != 72 && ! settings.resolutionWarned) 
			{
				ErrorLogger.showMessage(settings.getContext().ui.getFrame(), "Custom resolutions (rather than 72DPI) are not supported in standard version of Image Uploader", settings.getWarningTitle());
				System.out.println("Custom resolutions (rather than 72DPI) are not supported in standard version of Image Uploader");
				settings.resolutionWarned = true;
				resolutionType = 72;
			}
			
			// Resolution 0 means the image's own horizontal and vertical DPI; any other value is
			// used for both axes.
			if (resolutionType == 0)
				resolution = new Dimension(uploader.getHorizontalDpi(), uploader.getVerticalDpi());
			else
				resolution = new Dimension(resolutionType, resolutionType);

			source = thumbnailSettings.getSource(index);

			// A valid watermark source whose image has not loaded yet gets a WatermarkLoader named
			// Watermark_<slot> queued on the UI's watermark manager, when that manager exists.
			if (settings.getContext() != null && settings.getContext().ui != null
					&& settings.getContext().ui.getWatermarkManager() != null) {
				if (source != null && SourceValidator.isValid(source.getSourceInfo())) {
					BufferedImage img = source.getImage();

					if (img == null) {
						WatermarkLoader loader = new WatermarkLoader(source.getSourceInfo().getPath(), source, "Watermark_" + index);
						settings.getContext().ui.getWatermarkManager().addWatermark(loader);

					}
				}
			}

			// create thumb
			Dimension outputSize = new Dimension(- 1, - 1);
			Dimension maxSize = new Dimension(thumbnailSettings.getWidth(index), thumbnailSettings.getHeight(index));
			
			// For fit, width and height types, the size after rotation is clipped to the source
			// image size, then limited to 3,000,000 pixels.
			if (settings.standardVersion && type > 0 && type < 4)
		    {
		        Dimension maxImageSize = new Dimension(uploader.getImageWidth(), uploader.getImageHeight());
		    	Dimension resDimension = DimensionUtils.calculateSize(type, uploader.getRotation(), maxSize, maxImageSize);
		    	resDimension = DimensionUtils.fitInto(resDimension, maxImageSize);
                int s = resDimension.width * resDimension.height;
		    	if (s > 3000000)
					throw new UploadException("Thumbnails of size more than 3 MPixels are not supported in standard version of Image Uploader");
		    }
			
			// Background colour priority: the slot's custom colour, else colour 0 when only one is
			// set, else colour 1.
			if (settings.hasCustomColor(index))
				backgroundColor = settings.getCustomColor(index);
			else if (settings.getColorCount() == 1)
				backgroundColor = settings.getColor(0);
			else
				backgroundColor = settings.getColor(1);

			// detect thumb generator
			ArrayList extensionFilters = null;
			ArrayList formatFilters = null;
			int groupId = -1;
						
			try 
			{				
				// Any failure here, such as a missing extension, is logged and leaves groupId at
				// -1, so the generic branch below is used.
				String extension = uploader.getExtension().toLowerCase();

				// prepare filter arrays
				if (thumbnailSettings.getFilter(index, true) != null
							&& thumbnailSettings.getFilter(index, true).getExtensionGroups() != null
							&& thumbnailSettings.getFilter(index, true).getFormatGroups() != null) 
				{
					// Filters are taken only when both the extension groups and the format groups
					// exist, so formatFilters is set whenever groupId >= 0.
					extensionFilters = thumbnailSettings.getFilter(index, true).getExtensionGroups();
					formatFilters = thumbnailSettings.getFilter(index, true).getFormatGroups();
			    }

				if (extensionFilters != null)
				{
					for (int j = 0; j < extensionFilters.size(); j++) {
						// groupId becomes the first extension group that matches the lowercased
						// extension; later matching groups are ignored.
						if (extensionFilters.get(j) != null && ErrorLogger.matchesAny(extension, (String[]) extensionFilters.get(j))) {
							groupId = j;
							break;
						}
					}
				}
			} catch (Exception e1) {
				ErrorLogger.log(e1);
			}

			CodecOptions codecOptions = new CodecOptions(uploader.getFile(), backgroundColor, copyExif, copyIptc, type, maxSize, thumbnailSettings.getFormat(index), false, uploader.getRotation(), false);
			CodecParams codecParams = new CodecParams(backgroundColor, exifBuffer, iptcBuffer, quality, source, resolution);

			if (groupId >= 0) {
				
				boolean thumbCreated = false;
				
				// Tries the group's formats in order; the first one that gives a non-null stream
				// wins and stops the loop.
				for (int k = 0; k < ((String[]) formatFilters.get(groupId)).length; k++) {
					String format = ((String[]) formatFilters.get(groupId))[k];

					// Icon type, or an Icon format entry, gives an icon stream at once; imageType
					// 2 is chosen only when the type is 4 and the format entry is Jpeg.
					if (type == 4 || format.compareToIgnoreCase("Icon") == 0) 
					{				
						if (thumbCreated) continue;						
						if (format.compareToIgnoreCase("Jpeg") == 0) 
						{
							imageType = 2;
						} 
						else
							imageType = 0;
							
						image = StreamCodecs.createIconStream(uploader.getFile(), backgroundColor);
						thumbCreated = true;
						break;
					}

					if (format.compareToIgnoreCase("SourceFile") == 0 && ! thumbCreated) {
				
						image = StreamCodecs.openSourceStream(uploader.getFile());
						if (image != null) {
							imageType = 1;											
							thumbCreated = true;
							break;
						}
					} else if (format.compareToIgnoreCase("Zip") == 0 && !thumbCreated) {
				
						image = ThumbnailBuilder.createZipStream(uploader.getFile());
						if (image != null) {							
							imageType = 3;		 					
							thumbCreated = true;
							break;
						}
					} else if (format.compareToIgnoreCase("Jpeg") == 0 && !thumbCreated) {					
						image = PspConverter.convert(codecOptions, codecParams, outputSize);
						if (image != null) {
							imageType = 2;			
							thumbCreated = true;
							break;
						}	 
					}
				}

				// No format in the group gave a stream, so an icon stream is used.
				if (! thumbCreated) {
					imageType = 0;
					image = StreamCodecs.createIconStream(uploader.getFile(), backgroundColor);
				}
			} else if (icoGeneration || type == 4) {
				imageType = 0;
				image = StreamCodecs.createIconStream(uploader.getFile(), backgroundColor);
			} else {
				imageType = 2;
				image = PspConverter.convert(codecOptions, codecParams, outputSize);
				
				if (image == null) {
					imageType = 0;
					image = StreamCodecs.createIconStream(uploader.getFile(), backgroundColor);
				}
			}

			// outputSize is passed to PspConverter only on the JPEG paths; on other paths it stays
			// -1 by -1 here.
			Dimension thumbSize = new Dimension(outputSize);
			Thumbnail thumb = new Thumbnail(image, imageType, false, thumbSize, index);
		
			return thumb;
		} catch (UploadException e) {	
		      throw e;	          
		} catch (Throwable exc)	{
			ErrorLogger.log(exc);
			return null;		
		}
	} 

	public final File getOutputFolder() {
		return outputFolder;
	} 

	/**
	 * Compresses the file into a ZipBuffer and wraps it in a ZipStream; returns null when
	 * compression reports failure or throws. closeQuietly runs on the buffer in both cases.
	 */
	protected static final InputStream createZipStream(final File targetFile) {
		InputStream inputStream = null;
		ZipBuffer zipBuffer = null;
		try
		{
		    zipBuffer = new ZipBuffer();
			boolean success = ZipCodec.compress(targetFile, zipBuffer);
			if (!success)
			    throw new Exception("Zip compression error");
			inputStream = new ZipStream(zipBuffer);
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			inputStream = null;
		}
		finally {
		    ErrorLogger.closeQuietly(zipBuffer);
		}
		
		return inputStream;
	}

}
