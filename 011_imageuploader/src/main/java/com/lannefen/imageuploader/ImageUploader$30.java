/*
 * Bundles an uploader as a privileged action; run evaluates a ResetCacheTask, discards any
 * Exception it throws, and returns null either way.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$30
    implements PrivilegedAction
{

    ImageUploader$30(ImageUploader imageuploader)
    {
        uploader = imageuploader;
    }

    public final Object run()
    {
        try
        {
            (new ResetCacheTask(this)).evaluate();
        }
        catch(Exception exception) { }
        return null;
    }

    final ImageUploader uploader;
}
