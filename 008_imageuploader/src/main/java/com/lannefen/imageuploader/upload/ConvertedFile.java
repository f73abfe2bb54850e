/*
 * Holds the result of one conversion: the output stream, its item type, the resulting image size,
 * the converter index and the source file. getSize gives the byte count that ChunkedFileSender
 * splits into chunks.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.upload.io.TempFileInputStream;
import com.lannefen.imageuploader.util.ItemType;

import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;

final class ConvertedFile {
    private File file;
    public final InputStream stream;
    public final ItemType type;
    public final Dimension imageSize;
    public final int index;

    public ConvertedFile(File file, InputStream stream, ItemType type, Dimension imageSize, int index) {
        this.stream = stream;
        this.type = type;
        this.imageSize = imageSize;
        this.index = index;
        this.file = file;
    }

    public final long getSize() {
        long size = 0L;
        // A null stream means nothing was produced, so the size is 0. A temp-file stream reports
        // its own length; for any other stream the source file's length is used.
        if (this.stream != null) {
            size = this.stream instanceof TempFileInputStream ? ((TempFileInputStream) this.stream).getLength() : this.file.length();
        }

        return size;
    }
}
