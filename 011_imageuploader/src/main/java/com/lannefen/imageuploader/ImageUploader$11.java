/*
 * Bundles an uploader and an item index as a privileged action; run passes this object to a
 * ReadNameTask and returns its evaluated result as a String.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$11
    implements PrivilegedAction
{

    ImageUploader$11(ImageUploader imageuploader, int i)
    {
        uploader = imageuploader;
        index = i;
    }

    public final String run()
    {
        return (String)(new ReadNameTask(this)).evaluate();
    }

    final ImageUploader uploader;
    final int index;
}
