/*
 * Computes an image file's resolution as a PrivilegedAction, trying Image I/O metadata first and
 * EXIF tags second.
 */
package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.UploadBatch;
import com.drew.lang.Rational;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;

import java.awt.Point;
import java.io.File;
import java.security.PrivilegedAction;

final class ResolutionTask implements PrivilegedAction
{	
	private File file;

	ResolutionTask(File file)
	{
		this.file = file;
	}

	private Point computeResolution()
	{
		Point result = new Point(-1, -1);

		try {
			result = ImageInfo.readImageIoResolution(file);
			// If either axis is missing, the whole Image I/O result is dropped and rebuilt from
			// EXIF; an exception from readImageIoResolution skips this fallback and leaves (-1,
			// -1).
			if(result.x == -1 || result.y == -1) {
				// Fall back to the EXIF resolution tags
				result = new Point(-1, -1);
				Directory exifDirectory;
				Metadata metadata = UploadBatch.extractMetadata(file);

				if (metadata != null) {
					exifDirectory = metadata.getDirectory(ExifDirectory.class);
					if (exifDirectory.containsTag(282))
					{
						Rational horRes = exifDirectory.getRational(282);
						Rational verRes = exifDirectory.getRational(283);
						int resolutionUnit = 0;
						if (exifDirectory.containsTag(296))
							resolutionUnit = exifDirectory.getInt(296);

						// When tag 296 equals 3, each value is scaled by 2.54, so 118 becomes 300
						// (299.72 rounded); any other or absent unit keeps the truncated rational
						// values.
						if (resolutionUnit == 3)
						{
							result.x = Math.round(2.54F * (float) horRes.intValue());
							result.y = Math.round(2.54F * (float) verRes.intValue());
						}
						else
						{
							result.setLocation(horRes.intValue(), verRes.intValue());
						}
					}
				}
			}
		} catch(Throwable ignored) {
		}
		return result;
	}

	public final Object run() {
		return computeResolution();
	}
	
}
