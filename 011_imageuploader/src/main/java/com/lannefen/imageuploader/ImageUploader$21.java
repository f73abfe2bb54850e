/*
 * Bundles an uploader as a privileged action whose run executes an UpdateTask built from this
 * object and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$21
    implements PrivilegedAction
{

    ImageUploader$21(ImageUploader imageuploader)
    {
        uploader = imageuploader;
    }

    public final Object run()
    {
        (new UpdateTask(this)).execute();
        return null;
    }

    final ImageUploader uploader;
}
