/*
 * Privileged action that runs a ReleaseTimerTask through c(), swallows any Exception it throws,
 * and returns null either way.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$15 implements PrivilegedAction<Object> {
    final ImageUploader this$0;

    ImageUploader$15(ImageUploader uploader) {
        this.this$0 = uploader;
    }

    public final Object run() {
        try {
            new ReleaseTimerTask(this).c();
        } catch (Exception e) {
            // ignored
        }
        return null;
    }
}
