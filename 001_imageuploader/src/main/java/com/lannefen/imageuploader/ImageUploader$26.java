/*
 * Privileged action that runs a ResetTimerTask through d() and returns null, passing no result
 * back.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$26 implements PrivilegedAction<Object> {
    final ImageUploader this$0;

    ImageUploader$26(ImageUploader uploader) {
        this.this$0 = uploader;
    }

    public final Object run() {
        new ResetTimerTask(this).d();
        return null;
    }
}
