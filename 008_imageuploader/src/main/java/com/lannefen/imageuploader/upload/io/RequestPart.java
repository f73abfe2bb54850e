package com.lannefen.imageuploader.upload.io;

import com.lannefen.imageuploader.upload.PackageProgressReporter;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * One part of a multipart upload request: the form field name it is sent under, its length in
 * bytes, and the progress it reports while it is written.
 */
public interface RequestPart extends ContentBody
{
    /**
     * The form field name; an empty name leaves the part out of the request.
     */
    String getFileName();

    long getLength();

    void setProgressListener( PackageProgressReporter progressListener );

    /**
     * Bytes of the package that are sent before this part.
     */
    void setProgressOffset( long startOffset );

    void release();
}
