/*
 * Works out a file's horizontal and vertical DPI as a Point. It first asks
 * ImageInfo.readDpiFromImageIO, and only when either axis is still -1 does it fall back to EXIF
 * values read through ResumeWaiter.readMetadata. A value of -1 marks an axis as unknown. It
 * implements PrivilegedAction so that ImageInfo.getDpi can run it under
 * AccessController.doPrivileged.
 */
package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.ResumeWaiter;
import com.drew.lang.Rational;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;

import java.awt.Point;
import java.io.File;
import java.security.PrivilegedAction;

final class DpiTask implements PrivilegedAction {
    private File file;

    DpiTask(File file) {
        this.file = file;
    }

    private Point resolveDpi() {
        Point point = new Point(-1, -1);

        try {
            point = ImageInfo.readDpiFromImageIO(file);
            // Both axes must be known to return early, so a partial Image IO result, such as (300,
            // -1), falls through to the EXIF path.
            if (point.x != -1 && point.y != -1) {
                return point;
            }

            Point exifDpi = new Point(-1, -1);
            Metadata metadata = ResumeWaiter.readMetadata(file);
            if (metadata == null) {
                return exifDpi;
            }

            Directory directory = metadata.getDirectory(ExifDirectory.class);
            // If tag 282 is absent, the result stays (-1, -1).
            if (!directory.containsTag(282)) {
                return exifDpi;
            }

            Rational xDpiOrResolution = directory.getRational(282);
            Rational yDpiOrResolution = directory.getRational(283);
            int resolutionUnit = 0;
            if (directory.containsTag(296)) {
                resolutionUnit = directory.getInt(296);
            }

            // With unit 3, each value's integer part is scaled by 2.54 and rounded, so 118 becomes
            // round(299.72) = 300. Any other unit, including 0 when the unit tag is absent, keeps
            // the integer part as it is.
            if (resolutionUnit == 3) {
                exifDpi.x = Math.round((float)xDpiOrResolution.intValue() * 2.54F);
                exifDpi.y = Math.round((float)yDpiOrResolution.intValue() * 2.54F);
            } else {
                exifDpi.setLocation(xDpiOrResolution.intValue(), yDpiOrResolution.intValue());
            }

            return exifDpi;
        } catch (Throwable e) {
            return point;
        }
    }

    public final Object run() {
        return resolveDpi();
    }
}
