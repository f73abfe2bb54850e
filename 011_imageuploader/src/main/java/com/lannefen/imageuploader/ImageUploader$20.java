/*
 * Bundles an uploader as a privileged action; run evaluates a CheckStateTask built from this
 * object and returns its result as a Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$20
    implements PrivilegedAction
{

    ImageUploader$20(ImageUploader imageuploader)
    {
        uploader = imageuploader;
    }

    public final Boolean run()
    {
        return (Boolean)(new CheckStateTask(this)).evaluate();
    }

    final ImageUploader uploader;
}
