/*
 * Gives each ItemType the case number that ChunkedFileSender switches on: Zip 1, SourceFile 2,
 * Icon 3. Every other type keeps 0 and takes the default branch.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.util.ItemType;

final class ConvertTypeMap {
    static final int[] typeOrdinals = new int[ItemType.values().length];

    static {
        try {
            typeOrdinals[ItemType.Zip.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[ItemType.SourceFile.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeOrdinals[ItemType.Icon.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
