/*
 * Privileged action that builds a ci task bound to itself and returns the Boolean that its c()
 * yields.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$20 implements PrivilegedAction<Boolean> {
    final ImageUploader this$0;

    ImageUploader$20(ImageUploader uploader) {
        this.this$0 = uploader;
    }

    public final Boolean run() {
        return (Boolean) new ci(this).c();
    }
}
