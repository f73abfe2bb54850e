/*
 * Bundles an uploader and an item index as a privileged action; run passes this object to a
 * ReadValueTask and returns its result as a Long.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$3
    implements PrivilegedAction
{

    ImageUploader$3(ImageUploader imageuploader, int i)
    {
        uploader = imageuploader;
        index = i;
    }

    public final Long run()
    {
        return (Long)(new ReadValueTask(this)).evaluate();
    }

    final ImageUploader uploader;
    final int index;
}
