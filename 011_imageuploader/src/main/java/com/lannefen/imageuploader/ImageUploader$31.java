/*
 * Bundles an uploader and a string as a privileged action; run evaluates a NavigateTask, whose
 * result is unboxed and so must be a non-null Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$31
    implements PrivilegedAction
{

    ImageUploader$31(ImageUploader imageuploader, String s)
    {
        uploader = imageuploader;
        value = s;
    }

    public final Boolean run()
    {
        return ((Boolean)(new NavigateTask(this)).evaluate()).booleanValue();
    }

    final ImageUploader uploader;
    final String value;
}
