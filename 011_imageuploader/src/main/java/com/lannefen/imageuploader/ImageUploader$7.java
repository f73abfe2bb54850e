/*
 * Bundles an uploader as a privileged action whose run executes an InitTask built from this object
 * and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$7
    implements PrivilegedAction
{

    ImageUploader$7(ImageUploader imageuploader)
    {
        uploader = imageuploader;
    }

    public final Object run()
    {
        (new InitTask(this)).execute();
        return null;
    }

    final ImageUploader uploader;
}
