/*
 * Gives a base offset of 4, plus 1 when Environment.useExtraOffset is set.
 */
package com.lannefen.imageuploader.tools;

import com.lannefen.imageuploader.Environment;

public interface DisplayConstants {
    public static final int baseOffset = 4 +
            (Environment.useExtraOffset ? 1 : 0);
}
