/*
 * Bundles an uploader and an item index as a privileged action; run passes this object to a
 * ReadSizeTask and returns its result as a Long.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$5
    implements PrivilegedAction
{

    ImageUploader$5(ImageUploader imageuploader, int i)
    {
        uploader = imageuploader;
        index = i;
    }

    public final Long run()
    {
        return (Long)(new ReadSizeTask(this)).evaluate();
    }

    final ImageUploader uploader;
    final int index;
}
