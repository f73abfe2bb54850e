/*
 * Splits one converted file into chunks and adds them to the requests of an upload package,
 * opening a new request each time the chunk limit is reached. The first chunk fills whatever room
 * the package's last request has left, and each later chunk holds up to chunkSize bytes. Every new
 * request first gets the package index, count and guid fields before its chunk. Content type and
 * file name follow the converted item's type through ConvertTypeMap.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.config.UploaderConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;

final class ChunkedFileSender {
    private final UploaderConfig context;
    private final UploadPackage batch;
    private final int chunkSize;

    public ChunkedFileSender(UploaderConfig context, UploadPackage batch) {
        this.context = context;
        this.batch = batch;
        // A configured size of zero or less turns chunking off: with Integer.MAX_VALUE the whole
        // file fits in one chunk, and the chunk index and count fields are left out.
        this.chunkSize = context.chunkSize.getValue() > 0 ? context.chunkSize.getValue() : Integer.MAX_VALUE;
    }

    public final void sendFile(int fileIndex, ImageEntry entry, ConvertedFile converted) throws UnsupportedEncodingException {
        long fileSize = converted.getSize();
        String contentType;
        // Map value 1 is Zip and 2 is SourceFile; every other type, Icon included, is sent as
        // JPEG. For source files the type is guessed from the name's extension and is null when
        // the extension is not recognised.
        switch (ConvertTypeMap.typeOrdinals[converted.type.ordinal()]) {
            case 1:
                contentType = "application/zip";
                break;
            case 2:
                contentType = URLConnection.guessContentTypeFromName(entry.getFile().getName());
                break;
            default:
                contentType = "image/jpeg";
        }

        String fileName;
        // Here Icon (3) gets its own suffix, while Thumbnail, None and any unmapped type fall to
        // the _Thumbnail name.
        switch (ConvertTypeMap.typeOrdinals[converted.type.ordinal()]) {
            case 1:
                fileName = entry.getDefaultName() + "_Compressed" + converted.index + ".zip";
                break;
            case 2:
                fileName = entry.getDefaultName();
                break;
            case 3:
                fileName = entry.getDefaultName() + "_Icon" + converted.index + ".jpg";
                break;
            default:
                fileName = entry.getDefaultName() + "_Thumbnail" + converted.index + ".jpg";
        }

        // the first chunk fills what is left of the current request, if anything
        long offset = 0L;
        // Example: chunkSize 1000, last request already holding 300 bytes, file of 2500 bytes: the
        // first chunk is 700. A request already at or over the limit gives a first chunk of 0
        // bytes.
        long chunkLength = Math.min(fileSize, Math.max(0L, this.chunkSize - this.batch.getLastRequest().getContentLength()));
        // Remaining bytes rounded up to whole chunks, plus one for the first chunk: (2500 - 700 +
        // 999) / 1000 + 1 = 3 chunks of 700, 1000 and 800. With no chunking the remainder is 0, so
        // the count is 1.
        long chunkCount = (Math.max(0L, fileSize - chunkLength) + this.chunkSize - 1L) / this.chunkSize + 1L;

        for (long chunkIndex = 0L; chunkIndex < chunkCount; ++chunkIndex) {
            if (this.chunkSize != Integer.MAX_VALUE) {
                int converterIndex = converted.index;
                // Chunk index and count are keyed by converter index and file index, the same keys
                // the file field uses.
                this.batch.getLastRequest().addField(chunkIndex, PostField.ChunkIndex, new Object[]{converterIndex, fileIndex});
                this.batch.getLastRequest().addField(chunkCount, PostField.ChunkCount, new Object[]{converterIndex, fileIndex});
            }

            // Each chunk points into the same stream by offset and length and also carries the
            // full file size.
            this.batch.getLastRequest().addFile(converted.stream, offset, chunkLength, converted.getSize(), contentType, fileName, fileIndex, PostField.File, new Object[]{converted.index, fileIndex});
            // A new request is opened only between chunks, so after the last chunk the request
            // stays open for the next file to fill.
            if (chunkIndex < chunkCount - 1L) {
                this.batch.addRequest(new RequestBuilder(this.context));
                this.batch.notifyInterrupted();
                this.batch.getLastRequest().addField(this.batch.index, PostField.PackageIndex);
                this.batch.getLastRequest().addField(this.batch.count, PostField.PackageCount);
                this.batch.getLastRequest().addField(this.batch.guid, PostField.PackageGuid);
                offset += chunkLength;
                // Later chunks take a full chunkSize, except the last one, which takes what is
                // left.
                chunkLength = Math.min(fileSize - offset, this.chunkSize);
            }
        }

    }
}
