/*
 * Bundles an uploader as a privileged action whose run executes a RefreshTask built from this
 * object and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$12
    implements PrivilegedAction
{

    ImageUploader$12(ImageUploader imageuploader)
    {
        uploader = imageuploader;
    }

    public final Object run()
    {
        (new RefreshTask(this)).execute();
        return null;
    }

    final ImageUploader uploader;
}
