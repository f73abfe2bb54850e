package com.lannefen.imageuploader.imaging;

import com.lannefen.imageuploader.ResumeWaiter;
import com.drew.lang.a;
import com.drew.metadata.Metadata;
import com.drew.metadata.a_2;
import com.drew.metadata.a.h;

import java.awt.Point;
import java.io.File;
import java.security.PrivilegedAction;

final class DpiTask implements PrivilegedAction {
    private File file;

    DpiTask(File file) {
        this.file = file;
    }

    /**
     * The ImageIO result wins only when both coordinates are known; otherwise values 282, 283 and
     * 296 are read from the metadata directory. If ImageIO knew just one coordinate, that
     * coordinate is discarded. Any error returns the ImageIO result.
     */
    private Point resolveDpi() {
        Point point = new Point(-1, -1);

        try {
            point = ImageInfo.readDpiFromImageIO(file);
            if (point.x != -1 && point.y != -1) {
                return point;
            }

            Point exifDpi = new Point(-1, -1);
            Metadata metadata = ResumeWaiter.readMetadata(file);
            if (metadata == null) {
                return exifDpi;
            }

            a_2 directory = metadata.a(h.class);
            if (!directory.a(282)) {
                return exifDpi;
            }

            a xDpiOrResolution = directory.h(282);
            a yDpiOrResolution = directory.h(283);
            int resolutionUnit = 0;
            if (directory.a(296)) {
                resolutionUnit = directory.b(296);
            }

            // A resolutionUnit of 3 scales both readings by 2.54, e.g. 118 * 2.54 = 299.72, which
            // rounds to 300. An absent or different unit keeps the readings as they are.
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
