/*
 * Bundles an uploader as a privileged action whose run executes a ClearTask built from this object
 * and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$18
    implements PrivilegedAction
{

    ImageUploader$18(ImageUploader imageuploader)
    {
        uploader = imageuploader;
    }

    public final Object run()
    {
        (new ClearTask(this)).execute();
        return null;
    }

    final ImageUploader uploader;
}
