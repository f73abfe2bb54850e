/*
 * Privileged action that runs an l task through c(), swallows any Exception it throws, and returns
 * null either way.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$17 implements PrivilegedAction<Object> {
    final ImageUploader this$0;

    ImageUploader$17(ImageUploader uploader) {
        this.this$0 = uploader;
    }

    public final Object run() {
        try {
            new l(this).c();
        } catch (Exception e) {
            // ignored
        }
        return null;
    }
}
