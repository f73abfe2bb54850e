package com.lannefen.imageuploader.upload.io;

import com.lannefen.imageuploader.upload.PackageProgressReporter;
import org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A text form field of an upload request. Fields are small, so they report no progress of their
 * own; the file regions report the running total.
 */
public final class FieldPart extends StringBody
        implements RequestPart
{
    private final String fieldName;

    public FieldPart( final String fieldName, final String value, final Charset charset ) throws UnsupportedEncodingException
    {
        super( value, charset );
        this.fieldName = fieldName;
    }

    public final String getFileName()
    {
        return this.fieldName;
    }

    public final long getLength()
    {
        return this.getContentLength();
    }

    public final void setProgressListener( PackageProgressReporter progressListener )
    {
    }

    public final void setProgressOffset( final long startOffset )
    {
    }

    public final void release()
    {
    }
}
