/*
 * Privileged action that runs a StopTimerTask through d() and returns null, passing no result
 * back.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$10 implements PrivilegedAction<Object> {
    final ImageUploader this$0;

    ImageUploader$10(ImageUploader uploader) {
        this.this$0 = uploader;
    }

    public final Object run() {
        new StopTimerTask(this).d();
        return null;
    }
}
