/*
 * Privileged action that runs a cu task through d() and returns null, passing no result back.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$21 implements PrivilegedAction<Object> {
    final ImageUploader this$0;

    ImageUploader$21(ImageUploader uploader) {
        this.this$0 = uploader;
    }

    public final Object run() {
        new cu(this).d();
        return null;
    }
}
