/*
 * Turns one upload item into the ordered list of multipart form parts sent for it. A caller
 * constructs the builder with the item, its position and an event dispatcher, then calls
 * buildInto. That call first generates the item's source and thumbnail content. When item info is
 * enabled, it then appends string fields: metadata, dimensions, hashes, dates, file name and
 * per-thumbnail figures. It finishes with the source file part and one file part per thumbnail.
 * Most field names are templates with [ItemIndex] and [ThumbnailIndex] placeholders, resolved
 * against the settings' name pattern and replacement, and errors are logged and rethrown.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.Environment;
import com.lannefen.imageuploader.UploadItem;
import com.lannefen.imageuploader.codecs.ImageTypeDetector;
import com.lannefen.imageuploader.propertymanagement.PropertyConstants;
import com.lannefen.imageuploader.propertymanagement.UploadSettings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.httpclient.methods.multipart.FilePartSource;
import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * Each instance is bound to one item and its index, both fixed at construction.
 */
final class MultipartRequestBuilder {
	private UploadSettings settings;
	private UploadItem item;
	
	private UploadEventDispatcher eventSource;
	/**
	 * Supplies the source file and thumbnails; its getters are only read after buildParts has
	 * called generate on it.
	 */
	private UploadItemContent sourceInfo;
	/**
	 * Kept as a decimal string because it is spliced into field names; item 3 yields names such as
	 * "Width_3".
	 */
	private String itemIndex;

	MultipartRequestBuilder(UploadItem item, int itemIndex, UploadEventDispatcher eventSource) {
		this.item = item;
		this.settings = item.getSettings();
		this.eventSource = eventSource;

		this.itemIndex = Integer.toString(itemIndex);
		// Created empty here; its content is produced later by generate in buildParts.
		this.sourceInfo = new UploadItemContent(this.item);
	}
	
	/**
	 * Output is appended to and never cleared, so parts already in the list stay ahead of this
	 * item's parts.
	 */
	static final void buildInto(MultipartRequestBuilder builder, ArrayList output) throws Exception {
		builder.buildParts(output);
	}	
	
	private void addPart(ArrayList output, String fieldName, String value) {
		com.lannefen.imageuploader.upload.httpclient.StringFieldPart part = createPart(fieldName, value);
		// A part whose name resolves to an empty string is skipped rather than sent with a blank
		// field name.
		if(!part.getName().equals(""))
			output.add(part);
	}
	
	private void addIndexedPart(ArrayList output, String fieldName, String index, String value) {
		com.lannefen.imageuploader.upload.httpclient.StringFieldPart part = createIndexedPart(fieldName, index, value);
		if(!part.getName().equals(""))
			output.add(part);
	}
	
	private void buildParts(ArrayList output) throws Exception {
		try {
			// Must run first: the thumbnail count, each thumbnail and the source file all come
			// from what generate produces.
			sourceInfo.generate(eventSource);

			// With item info off, only the file parts below are sent.
			if (settings.isSendItemInfo()) {
				addMetadataParts(output);

				addPart(output, "Description_[ItemIndex]", item.getDescription());
				addPart(output, "Width_[ItemIndex]", Integer.toString(item.getWidth()));
				addPart(output, "Height_[ItemIndex]", Integer.toString(item.getHeight()));
				addPart(output, "Angle_[ItemIndex]", Integer.toString(item.getAngle()));
				addPart(output, "HorizontalResolution_[ItemIndex]", Integer.toString(item.getHorizontalResolution()));
				addPart(output, "VerticalResolution_[ItemIndex]", Integer.toString(item.getVerticalResolution()));

				addHashCodeParts(output);

				// Size is read from the file on disk at build time, so it reflects the file now,
				// not when the item was added.
				addPart(output, "SourceFileSize_[ItemIndex]", Long.toString(item.getFile().length()));

				addDateParts(output);

				addFileNamePart(output);

				// Every thumbnail info field is added before any file part, so text fields precede
				// binary content in the output.
				for(int t = 0; t < sourceInfo.getThumbnailCount(); ++t)
					addThumbnailParts(output, t);
			}

			addSourceFilePart(output);

			for(int t = 0; t < sourceInfo.getThumbnailCount(); ++t)
				addThumbnailPart(output, t);
		}
		catch (Exception ex) {
			com.lannefen.imageuploader.tools.UploaderUtils.logException(ex);
			// Rethrown after logging so the caller still sees the failure; parts appended before
			// it remain in output.
			throw ex;
		}
	}
			
	private void addMetadataParts(ArrayList output) throws FileNotFoundException {
		// Both field lists arrive as single strings and are split with the configured separator.
		String[] xmpTags = com.lannefen.imageuploader.tools.UploaderUtils.split(item.getSettings().getXmpFields(), item.getSettings().getFieldListSeparator());
		String[] iptcTags = com.lannefen.imageuploader.tools.UploaderUtils.split(item.getSettings().getIptcFields(), item.getSettings().getFieldListSeparator());

		// With neither list configured the file is never opened.
		if (xmpTags.length == 0 && iptcTags.length == 0)
			return;

		// Each table has row 0 holding field names and row 1 an equally long array for their
		// values; a null table means that kind of metadata is not requested.
		String[][] xmpData = null;
		if (xmpTags.length != 0) {
			xmpData = new String[2][];
			xmpData[0] = xmpTags;
			xmpData[1] = new String[xmpTags.length];
		}

		String[][] iptcTagsInfo = null;
		if (iptcTags.length != 0) {
			iptcTagsInfo = new String[2][];
			iptcTagsInfo[0] = iptcTags;
			iptcTagsInfo[1] = new String[iptcTags.length];
		}

		// The reader fills the second row of each table with the values of the requested fields
		FileInputStream fileStream = new FileInputStream(item.getFile());
		try {
		// Parts are added only when read returns true. Their names are the raw field name plus "_"
		// and the index, such as "Headline_2" for item 2, bypassing pattern substitution and the
		// empty-name check in addPart.
		if (com.lannefen.imageuploader.codecs.MetadataReader.read(fileStream, xmpData, iptcTagsInfo,
				item.getSettings().getMetadataEncoding())) {
			if (xmpData != null) {
				for(int t = 0; t < xmpData[0].length; ++t) {
					String name = xmpData[0][t];
					String value = xmpData[1][t];					
					output.add(new com.lannefen.imageuploader.upload.httpclient.StringFieldPart(name + "_" + itemIndex,
							value, item.getSettings().getCharset(), item));
				}
			}

			if (iptcTagsInfo != null) {
				for(int t = 0; t < iptcTagsInfo[0].length; ++t) {
					String name = iptcTagsInfo[0][t];
					String value = iptcTagsInfo[1][t];
					output.add(new com.lannefen.imageuploader.upload.httpclient.StringFieldPart(name + "_" + itemIndex,
							value, item.getSettings().getCharset(), item));
				}
			}
		}
		} finally {
			try {
				// A close failure is logged and swallowed, so it cannot replace an exception
				// thrown inside the try.
				fileStream.close();
			} catch (IOException e) {
				com.lannefen.imageuploader.tools.UploaderUtils.logException(e);
			}
		}
	}
	
	private void addHashCodeParts(ArrayList output) throws FileNotFoundException, IOException {
		String[] algoList = settings.getHashAlgorithms();
		if (algoList != null && algoList.length>0) {
			for(int t = 0; t < algoList.length; t++) {
			    String hashValue = "";
			    // A fresh stream is opened per algorithm because computing a hash consumes it.
			    FileInputStream inputStream = new FileInputStream(item.getFile());
			    try {
			        // A hashing failure is logged and leaves hashValue empty, so that algorithm's
			        // part is skipped while the others still run.
			        hashValue = com.lannefen.imageuploader.tools.UploaderUtils.computeHash(inputStream, algoList[t]);
			    } catch (Exception e) {
			        com.lannefen.imageuploader.tools.UploaderUtils.logException(e);
			    } finally {
			        // Closing is in finally; an IOException from close propagates to the caller.
			        inputStream.close();
			    }
			    if(hashValue!=null && hashValue.compareTo("")!=0) {
			        // For "md5" on item 0 the name is "HashCodeMD5_0"; like metadata fields it
			        // gets no pattern substitution.
			        String partName = "HashCode" + settings.getHashAlgorithms()[t].toUpperCase();
				    output.add(new com.lannefen.imageuploader.upload.httpclient.StringFieldPart(partName + "_" + itemIndex,
				            hashValue, settings.getCharset(), item));
			    }
			}
		}
	}
	
	private void addDateParts(ArrayList output) {
		// All four date fields derive from this one last-modified timestamp, including the two
		// named Created.
		long createdDateTime = item.getFile().lastModified();
		// The offset is taken at that instant, so daylight saving in force then is included.
		long localDateMilliseconds = TimeZone.getDefault().getOffset(createdDateTime);
		// The UTC values subtract the default zone's offset at the file's last-modified time. With an offset
		// of +3 h, a local 15:00 is formatted as 12:00.
		long utcDateMilliseconds = createdDateTime - localDateMilliseconds;
		
		// The formatter uses the default zone, so formatting the raw time gives local wall time
		// and formatting the shifted time gives UTC.
		SimpleDateFormat dateFormat = new SimpleDateFormat(PropertyConstants.DATE_FORMAT, Locale.getDefault());

		Date date = new Date(createdDateTime);
		Date utcDate = new Date(utcDateMilliseconds);
		Date localDate = new Date(createdDateTime);
		String stringUtcDate = dateFormat.format(new Date(utcDateMilliseconds));

		addPart(output, "SourceFileCreatedDateTime_[ItemIndex]", stringUtcDate);
		addPart(output, "SourceFileLastModifiedDateTime_[ItemIndex]", dateFormat.format(utcDate));
		addPart(output, "SourceFileCreatedDateTimeLocal_[ItemIndex]", dateFormat.format(localDate));
		addPart(output, "SourceFileLastModifiedDateTimeLocal_[ItemIndex]", dateFormat.format(date));
	}

	private void addFileNamePart(ArrayList output) {
		String fileName = null;
		// Unless Environment.isRestricted is set with a platform other than 65, the full absolute
		// path is sent.
		if (Environment.isRestricted && Environment.platform != 65) {
			// The relative name is used only for folder uploads with relative paths enabled or
			// folder mode 0.
			if (item.getSettings().isFolderUpload() && (item.getSettings().isSendRelativePaths() || item.getSettings().getFolderMode() == 0))
				fileName = item.getRelativeFileName();
			else
				fileName = item.getFileName();
		} else {
			fileName = item.getFile().getAbsolutePath();
		}
		addPart(output, "FileName_[ItemIndex]", fileName);
	}
	
	private void addThumbnailParts(ArrayList output, int thumbnailIndex) throws com.lannefen.imageuploader.errorhandling.ThumbnailException, Exception {
		Thumbnail thumbnail = sourceInfo.getThumbnail(thumbnailIndex);
		String tIndex = Integer.toString(thumbnail.getIndex());
		// These defaults are what gets sent for any figure not computed below.
		String fileSize = "0";
		String width = "0";
		String height = "0";
		String succeeded = "false";

		// Mode 1 reports the source file's size, zero dimensions and "false".
		if (thumbnail.getCompressionMode() == 1) {
			fileSize = Long.toString(item.getFile().length());
			succeeded = "false";
		} else {
			// Under reuse the reported size is the source file's, matching addThumbnailPart, which
			// then sends the file itself.
			if (settings.isSourceReuseEnabled(thumbnail.getIndex()) && canReuseAsThumbnail(thumbnail)) {
				fileSize = Long.toString(item.getFile().length());
			} else if (thumbnail.getData() != null) {
				fileSize = Long.toString(((com.lannefen.imageuploader.upload.httpclient.ThumbnailBuffer) thumbnail.getData()).getLength());
			}
			width = Integer.toString(thumbnail.getSize().width);
			height = Integer.toString(thumbnail.getSize().height);
			// Any angle not a multiple of 180 swaps the two values; a 640x480 thumbnail at angle
			// 90 is reported as width 480, height 640.
			if (item.getAngle() % 180 != 0) {
				String tmp = width;
				width = height;
				height = tmp;
			}
			// "true" only for mode 2 when the thumbnail has not failed.
			succeeded = thumbnail.getCompressionMode() == 2 && !thumbnail.isFailed() ? "true" : "false";
		}

		addIndexedPart(output, "Thumbnail[ThumbnailIndex]FileSize_[ItemIndex]", tIndex, fileSize);
		addIndexedPart(output, "Thumbnail[ThumbnailIndex]Width_[ItemIndex]", tIndex, width);
		addIndexedPart(output, "Thumbnail[ThumbnailIndex]Height_[ItemIndex]", tIndex, height);
		addIndexedPart(output, "Thumbnail[ThumbnailIndex]Succeeded_[ItemIndex]", tIndex, succeeded);
		addIndexedPart(output, "UploadFile[ThumbnailIndex]CompressionMode_[ItemIndex]", tIndex,
				com.lannefen.imageuploader.tools.ConversionUtils.compressionModeToString(thumbnail.getCompressionMode()));
	}

	/**
	 * Returns true only when every check passes: mode 2, image type 1, no watermark, angle 0,
	 * nonzero known dimensions, within the thumbnail limits, buffer data, and a source no larger
	 * than the buffer. Any exception yields false. An 800x600 source with 1024x768 limits, 90 KB
	 * file and 120 KB buffer is reused; a 150 KB file is not.
	 */
	private boolean canReuseAsThumbnail(Thumbnail thumbnail) throws Exception {
		try {
			if (thumbnail.getCompressionMode() != 2)
				return false;

			final int imageType = ImageTypeDetector.getImageType(item.getFile());
			if (imageType != 1) {
				return false;
			}

			if (settings.getThumbnailWatermark(thumbnail.getIndex()).isEnabled())
				return false;

			if (item.getAngle() != 0)
				return false;

			if (item.getWidth() == 0 || item.getHeight() == 0)
				return false;

			if (item.getHeight() > settings.getThumbnailHeight(thumbnail.getIndex())
					|| item.getWidth() > settings.getThumbnailWidth(thumbnail.getIndex()))
				return false;

			if (!(thumbnail.getData() instanceof com.lannefen.imageuploader.upload.httpclient.ThumbnailBuffer)) {
				return false;
			}

			if (item.getFileSize() > ((com.lannefen.imageuploader.upload.httpclient.ThumbnailBuffer) thumbnail.getData()).getLength()) {
				return false;
			}
		}
		catch (Exception ex) {
			com.lannefen.imageuploader.tools.UploaderUtils.logException(ex);
			return false;
		}

		return true;
	}
	
	private void addSourceFilePart(ArrayList output) throws FileNotFoundException {
		// Requires both the setting and a source file from generate.
		if (settings.isUploadSourceFile() && sourceInfo.getSourceFile() != null) {
			String sourceFileFieldName;
			// A custom field name is used verbatim, without pattern or index substitution.
			if (item.getSourceFileFieldName().length() > 0) {
				sourceFileFieldName = item.getSourceFileFieldName();
			} else {
				sourceFileFieldName = substituteItemIndex("SourceFile_[ItemIndex]");
			}
			String sourceFileName = null;
			if (item.getSourceFileName().length() > 0) {
				sourceFileName = item.getSourceFileName();
			} else {
				sourceFileName = item.getFileName();
			}
			// Content type comes from the source file's own name, while the part's file name may
			// be the item's configured one.
			output.add(new com.lannefen.imageuploader.upload.httpclient.FileFieldPart(sourceFileFieldName,
					new FilePartSource(sourceFileName, sourceInfo.getSourceFile()),
					com.lannefen.imageuploader.tools.UploaderUtils.getContentType(sourceInfo.getSourceFile().getName()), item.getSettings().getCharset(), item));
		}
	}

	private void addThumbnailPart(ArrayList output, int thumbnailIndex) throws Exception {
		Thumbnail thumbnail = sourceInfo.getThumbnail(thumbnailIndex);
		String thumbnailIndexStr = Integer.toString(thumbnail.getIndex());
		String contentType = null;
		String fileName = item.getFileName();
		String partName = null;
		PartSource partSource = null;

		// This switch picks content type and name; the next picks the data. Mode 2 keeps the
		// ".jpg" name even when the source file is sent.
		switch(thumbnail.getCompressionMode()) {
		case 0:
		case 2:
			contentType = "image/jpeg";
			// For "photo.png" and thumbnail 1 this gives "photo.png_Thumbnail1.jpg".
			partName = fileName + "_Thumbnail" + thumbnailIndexStr + ".jpg";
			break;
		case 1:
			contentType = com.lannefen.imageuploader.tools.UploaderUtils.getContentType(fileName);
			partName = fileName + "_Source" + thumbnailIndexStr;
			break;
		case 3:
			contentType = "application/zip";
			partName = fileName + "_Compressed" + thumbnailIndexStr + ".zip";
			break;
		default:
			// For an unknown mode no part is added for this thumbnail and the build continues with
			// the next.
			System.out.println("Internal error. Incorrect MultipartRequestBuilder state, unsupported compression mode has been specified.");
			return;
		}

		switch(thumbnail.getCompressionMode()) {
		case 0:
		case 3:
			partSource = new com.lannefen.imageuploader.upload.httpclient.ThumbnailPartSource(
					partName, thumbnail.getData());
			break;
		case 1:
			partSource = new FilePartSource(partName, item.getFile());
			break;
		case 2:
			// The buffer is disposed because the file is sent instead; addThumbnailParts has
			// already read its length, since every info field is built before the file parts.
			if (settings.isSourceReuseEnabled(thumbnail.getIndex())
					&& canReuseAsThumbnail(thumbnail)) {
				partSource = new FilePartSource(partName, item.getFile());
				com.lannefen.imageuploader.tools.UploaderUtils.dispose(thumbnail.getData());
			} else {
				partSource = new com.lannefen.imageuploader.upload.httpclient.ThumbnailPartSource(
						partName, thumbnail.getData());
			}
		}

		// Thumbnail 1 of item 3 becomes "Thumbnail1_3" when the pattern does not occur.
		output.add(new com.lannefen.imageuploader.upload.httpclient.FileFieldPart(substituteThumbnailIndex(
				"Thumbnail[ThumbnailIndex]_[ItemIndex]", thumbnailIndexStr), partSource,
				contentType, settings.getCharset(), item));
	}

	/**
	 * The pattern is replaced both before and after inserting the index, so occurrences produced
	 * by the index are also replaced. "Width_[ItemIndex]" for item 3 becomes "Width_3" when the
	 * pattern does not occur.
	 */
	private String substituteItemIndex(String str) {
		return com.lannefen.imageuploader.tools.UploaderUtils.replace(
				com.lannefen.imageuploader.tools.UploaderUtils.replace(
						com.lannefen.imageuploader.tools.UploaderUtils.replace(str, settings.getFieldNamePattern(), settings.getFieldNameReplacement()),
						"[ItemIndex]", itemIndex), settings.getFieldNamePattern(), settings.getFieldNameReplacement());
	}
	
	private com.lannefen.imageuploader.upload.httpclient.StringFieldPart createPart(String name, String value) {
		return new com.lannefen.imageuploader.upload.httpclient.StringFieldPart(substituteItemIndex(name), value, settings.getCharset(), item);
	}
	
	/**
	 * "Thumbnail[ThumbnailIndex]Width_[ItemIndex]" with thumbnail 1 of item 3 becomes
	 * "Thumbnail1Width_3" when the pattern does not occur.
	 */
	private String substituteThumbnailIndex(String str, String tIndex) {
		return com.lannefen.imageuploader.tools.UploaderUtils.replace(
				com.lannefen.imageuploader.tools.UploaderUtils.replace(
						com.lannefen.imageuploader.tools.UploaderUtils.replace(
								com.lannefen.imageuploader.tools.UploaderUtils.replace(str, settings.getFieldNamePattern(), settings.getFieldNameReplacement()),
								"[ThumbnailIndex]", tIndex), "[ItemIndex]", itemIndex), settings.getFieldNamePattern(), settings.getFieldNameReplacement());
	}
	
	private com.lannefen.imageuploader.upload.httpclient.StringFieldPart createIndexedPart(String name, String tIndex, String value) {
		return new com.lannefen.imageuploader.upload.httpclient.StringFieldPart(substituteThumbnailIndex(name, tIndex), value, settings.getCharset(), item);
	}
}
