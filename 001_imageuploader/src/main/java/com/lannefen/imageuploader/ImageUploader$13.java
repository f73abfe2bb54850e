/*
 * Privileged action that runs a cq task through c(), discards its result and returns null.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$13 implements PrivilegedAction<Object> {
    final ImageUploader this$0;

    ImageUploader$13(ImageUploader uploader) {
        this.this$0 = uploader;
    }

    public final Object run() {
        new cq(this).c();
        return null;
    }
}
