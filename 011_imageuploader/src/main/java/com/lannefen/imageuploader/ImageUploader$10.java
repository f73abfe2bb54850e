/*
 * Bundles an uploader and a string value as a privileged action; run passes this object to a
 * CheckItemTask and casts its evaluated result to Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$10
    implements PrivilegedAction
{

    ImageUploader$10(ImageUploader imageuploader, String s)
    {
        uploader = imageuploader;
        value = s;
    }

    public final Boolean run()
    {
        return (Boolean)(new CheckItemTask(this)).evaluate();
    }

    final ImageUploader uploader;
    final String value;
}
