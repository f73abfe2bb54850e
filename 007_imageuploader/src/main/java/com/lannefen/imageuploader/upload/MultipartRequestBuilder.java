package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ItemHolder;

import java.util.ArrayList;

/**
 * Builds the multipart request parts for uploading one item and its
 * thumbnails.
 *
 */
public final class MultipartRequestBuilder
{
    /**
     * Appends one item's parts to partArr; transferID replaces [ItemIndex] in part names, and
     * failures are reported, then rethrown.
     */
    public static final void buildParts( final ArrayList partArr, ItemHolder item, int transferID,
        UploadEventDispatcher uploadDispatcher ) throws Exception
    {
        PartBuilder.run( new PartBuilder( item, transferID, uploadDispatcher ), partArr );
    }

    private MultipartRequestBuilder()
    {
    }
}
