/*
 * Produces the upload stream for one file by trying a list of output types in order until one
 * yields a stream. convert must run before createResult. When no stream is set yet, convert walks
 * the list. When the public stream field is already set, convert only fits the target size to the
 * type and rotation. createResult packs the stream, type, size and index into a ConvertedFile.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.UploadMessageLogger;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.imaging.ImageDecoder;
import com.lannefen.imageuploader.util.ItemType;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;
import java.util.List;

public final class FileConverter {
    public InputStream stream = null;
    public final ConversionRequest request;
    public final PreviewImage output;
    private UploaderConfig context;
    private final UploadMessageLogger log;
    private final int index;
    /**
     * This is the caller's list, held by reference: a Thumbnail entry removes items from it.
     */
    private List converters;
    private ItemType type;

    protected FileConverter(UploaderConfig context, int index, List converters, ConversionRequest request, PreviewImage output) {
        this.context = null;
        this.type = ItemType.None;
        this.context = context;
        this.log = context.uploaderHelper;
        this.index = index;
        this.converters = converters;
        this.request = request;
        this.output = output;
    }

    public final ItemType getType() {
        return this.type;
    }

    protected final void convert() {
        if (this.stream != null) {
            // Zip and None outputs carry no image size, so it becomes 0x0; Icon is forced to
            // 16x16; other types keep the requested size.
            if (this.type != ItemType.Zip && this.type != ItemType.None) {
                if (this.type == ItemType.Icon) {
                    this.request.size = new Dimension(16, 16);
                }
            } else {
                this.request.size = new Dimension(0, 0);
            }

            // Any rotation that is not a multiple of 180 swaps the sides; for example, 90 turns
            // 200x100 into 100x200.
            if (this.request.rotation % 180 != 0) {
                this.request.size = new Dimension(this.request.size.height, this.request.size.width);
            }
        } else {
            Color background = this.output.background;
            File file = this.request.file;
            boolean skipped = false;
            // With no converters nothing can be sent, so the result is marked empty and the
            // warning below is logged.
            if (this.converters.size() == 0) {
                this.request.size = new Dimension(0, 0);
                this.type = ItemType.None;
            } else {
                // Candidates are tried in list order, and the first one that yields a non-null
                // stream ends the loop.
                for (int i = 0; i < this.converters.size(); ++i) {
                    this.type = (ItemType) this.converters.get(i);
                    switch (ConverterSwitchMap.typeOrdinals[this.type.ordinal()]) {
                        case 1:
                            this.stream = ImageDecoder.createThumbnailStream(file, background, this.context);
                            break;
                        case 2:
                            this.stream = ImageDecoder.openStream(file);
                            break;
                        case 3:
                            this.stream = ThumbnailBuilder.createZipStream(file, this.context);
                            break;
                        case 4:
                            // None only sets skipped, which keeps the warning below from being
                            // logged if no stream results.
                            skipped = true;
                            break;
                        case 5:
                            // Thumbnail returns at once with no stream after removing itself and
                            // every earlier entry from the shared list. The type stays Thumbnail,
                            // the size is unchanged, and no warning is logged.
                            this.stream = null;
                            this.converters.subList(0, i + 1).clear();
                            return;
                    }

                    if (this.stream != null) {
                        break;
                    }
                }

                // When every candidate returned null, the result is marked empty, the same as
                // having no converters.
                if (this.stream == null) {
                    this.request.size = new Dimension(0, 0);
                    this.type = ItemType.None;
                }
            }

            if (this.stream == null && !skipped) {
                this.log.logWarning("converter #" + this.index + " was not applied for " + this.request.file.getName());
            }

        }
    }

    protected final ConvertedFile createResult() {
        return new ConvertedFile(this.request.file, this.stream, this.type, this.request.size, this.index);
    }
}
