/*
 * Bundles an uploader as a privileged action; run evaluates a CheckReadyTask built from this
 * object and returns its result as a Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$8
    implements PrivilegedAction
{

    ImageUploader$8(ImageUploader imageuploader)
    {
        uploader = imageuploader;
    }

    public final Boolean run()
    {
        return (Boolean)(new CheckReadyTask(this)).evaluate();
    }

    final ImageUploader uploader;
}
