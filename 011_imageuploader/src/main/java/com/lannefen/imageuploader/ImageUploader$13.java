/*
 * Bundles an uploader and a string as a privileged action; run evaluates an AddItemTask, which
 * must return a non-null Boolean because the result is unboxed.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$13
    implements PrivilegedAction
{

    ImageUploader$13(ImageUploader imageuploader, String s)
    {
        uploader = imageuploader;
        value = s;
    }

    public final Boolean run()
    {
        return ((Boolean)(new AddItemTask(this)).evaluate()).booleanValue();
    }

    final ImageUploader uploader;
    final String value;
}
