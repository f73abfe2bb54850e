/*
 * Bundles an uploader as a privileged action; run evaluates a ReleaseTask, discards any Exception
 * it throws, and returns null either way.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$28
    implements PrivilegedAction
{

    ImageUploader$28(ImageUploader imageuploader)
    {
        uploader = imageuploader;
    }

    public final Object run()
    {
        try
        {
            (new ReleaseTask(this)).evaluate();
        }
        catch(Exception exception) { }
        return null;
    }

    final ImageUploader uploader;
}
