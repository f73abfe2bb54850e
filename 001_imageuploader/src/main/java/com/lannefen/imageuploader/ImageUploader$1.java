/*
 * Privileged action that builds a co task bound to itself and returns the Boolean that its c()
 * yields.
 */
package com.lannefen.imageuploader;

import java.security.PrivilegedAction;

final class ImageUploader$1 implements PrivilegedAction<Boolean> {
    final ImageUploader this$0;

    ImageUploader$1(ImageUploader uploader) {
        this.this$0 = uploader;
    }

    public final Boolean run() {
        return (Boolean) new co(this).c();
    }
}
