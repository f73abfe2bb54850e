/*
 * Bundles an uploader and a string as a privileged action; run passes this object to a
 * SelectItemTask and returns its result as a Boolean.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$9
    implements PrivilegedAction
{

    ImageUploader$9(ImageUploader imageuploader, String s)
    {
        uploader = imageuploader;
        value = s;
    }

    public final Boolean run()
    {
        return (Boolean)(new SelectItemTask(this)).evaluate();
    }

    final ImageUploader uploader;
    final String value;
}
