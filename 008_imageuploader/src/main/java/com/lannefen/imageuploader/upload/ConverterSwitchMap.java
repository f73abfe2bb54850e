/*
 * Gives each ItemType the case number that FileConverter's converter loop switches on: Icon 1,
 * SourceFile 2, Zip 3, None 4, Thumbnail 5. Any other type keeps 0, matches no case, and the loop
 * moves on to the next candidate.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.util.ItemType;

final class ConverterSwitchMap {
    static final int[] typeOrdinals = new int[ItemType.values().length];

    static {
        try {
            typeOrdinals[ItemType.Icon.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[ItemType.SourceFile.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[ItemType.Zip.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[ItemType.None.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[ItemType.Thumbnail.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
